/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, age and password, plus
 * logout. onCreate loads the stored UserInfoBean into mUserInfoBean and fills the rows from it.
 * Each row click goes through onClickListener, which opens a bottom popup, a dialog or another
 * activity. An avatar change runs through several request codes in onActivityResult: capture or
 * pick, then crop, then JPEG and Base64 upload. The avatar, gender and name uploads share
 * mUpdateInfoListener, which copies the server reply into mUserInfoBean and the labels, or opens
 * LoginActivity when sso is 0; mUserInfoBean is saved back in onPause while login_state is "1",
 * and stop returns it to the caller.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.BottomSelectPopupWindows;
import com.talrolio.android.nil.ui.view.CircleImageView;
import com.talrolio.android.nil.ui.view.DialogAgePicker;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class PersonalDataActivity extends BaseActivity {

	/**
	 * Working copy of the user. It is replaced from GlobalUtils on create, on restart and on
	 * return from login, and from server replies. It is null when no user is stored.
	 */
	UserInfoBean mUserInfoBean;

	LinearLayout user_edit_avatar_layout;

	LinearLayout user_nickname_layout;

	LinearLayout user_gender_layout;

	LinearLayout user_signature_layout;

	LinearLayout user_qiut_layout;
	LinearLayout user_modify_password_layout;
	LinearLayout user_modify_age_layout;

	CircleImageView user_portrait;
	TextView user_nickname;
	TextView user_sex;
	TextView user_signature;

	TextView user_age_current;

	/* 头像名称 */
	String IMAGE_FILE_NAME = "";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each value
	 * must differ from the others, because onActivityResult tells the flows apart only by this
	 * code.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * Used instead of IMAGE_REQUEST_CODE on KitKat and later; its result skips the crop step and
	 * uploads the picked image directly.
	 */
	private static final int SELECT_PIC_KITKAT = 3;

	private static final int RESULT_REQUEST_MODIFY_NICKNAME = 4;

	private static final int REQUEST_RESETPASSWORD = 5;
	public static final int REQUEST_LOGIN = 6;
/**
 * Set by updateUserInfoIcon and cleared by mUpdateInfoListener, so a URL in the reply's error
 * field is applied only after an avatar upload, not after a gender or name update.
 */
boolean needSetHeaderImage = false;
	int index_test = 0;
	public static final int request_personal_data = 11;
	/**
	 * Result extra keys: response_data_quit marks a logout, and LOGIN_AGAIN marks a password reset
	 * that cleared the stored login.
	 */
	public static String response_data_quit = "response_data_quit";
	public static String LOGIN_AGAIN = "LOGIN_AGAIN";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews, which fills the rows from it; if it is null the rows keep their
		// layout defaults.
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		initViews();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloaded so that a stored user cleared or replaced while this screen was stopped is
		// picked up; with no user left, the screen closes.
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		if (mUserInfoBean == null) {
			finish();
		}
	}

	void initViews() {
		setContentView(R.layout.activity_personal_data);

		// In the shared title bar only the back button and the title are used here.
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.user_personal_data));

		user_edit_avatar_layout = (LinearLayout) findViewById(R.id.user_edit_avatar_layout);

		user_nickname_layout = (LinearLayout) findViewById(R.id.user_nickname_layout);

		user_gender_layout = (LinearLayout) findViewById(R.id.user_gender_layout);
		user_signature_layout = (LinearLayout) findViewById(R.id.user_signature_layout);

		user_modify_password_layout = (LinearLayout) findViewById(R.id.user_modify_password_layout);
		user_modify_age_layout = (LinearLayout) findViewById(R.id.user_modify_age_layout);
		user_qiut_layout = (LinearLayout) findViewById(R.id.user_qiut_layout);

		user_portrait = (CircleImageView) findViewById(R.id.user_portrait);

		user_nickname = (TextView) findViewById(R.id.user_nickname);

		user_sex = (TextView) findViewById(R.id.user_gender);

		user_signature = (TextView) findViewById(R.id.user_signature);

		user_age_current = (TextView) findViewById(R.id.user_age_current);
		user_signature.setVisibility(View.GONE);

		if (mUserInfoBean != null) {
			if (mUserInfoBean.user_name != null) {
				user_nickname.setText(mUserInfoBean.user_name);
			}
			if (mUserInfoBean.user_sex != null) {
				// Stored codes are "boy" and "girl"; any other non-null value, such as "unknown",
				// shows as secret, and a null leaves the layout's default text.
				if ("boy".equals(mUserInfoBean.user_sex)) {
					user_sex.setText(R.string.user_gender_male);
				} else if ("girl".equals(mUserInfoBean.user_sex)) {
					user_sex.setText(R.string.user_gender_female);
				} else {
					user_sex.setText(R.string.user_gender_secret);
				}
			}
			// The portrait is loaded from the avatar URL through the shared image loader, with
			// display options built around the default avatar drawable.
			GlobalUtils.getImageLoader(this).displayImage(mUserInfoBean.user_avatar_app, user_portrait,
					GlobalUtils.getDisplayImageOptions(this, R.drawable.information_default_avatar48));
			setAge();
		}
		findViewById(R.id.back).setOnClickListener(onClickListener);
		user_edit_avatar_layout.setOnClickListener(onClickListener);
		user_nickname_layout.setOnClickListener(onClickListener);
		user_gender_layout.setOnClickListener(onClickListener);
		user_signature_layout.setOnClickListener(onClickListener);
		user_modify_password_layout.setOnClickListener(onClickListener);
		user_qiut_layout.setOnClickListener(onClickListener);
		user_nickname.setOnClickListener(onClickListener);
		user_modify_age_layout.setOnClickListener(onClickListener);
	}

	/**
	 * Maps user_age to a label in the age_group array. Code 9 picks the last entry and any other
	 * code n picks entry n-1, so 3 shows age[2]. Out-of-range codes such as 0 fall back to entry
	 * 0. mUserInfoBean must be non-null.
	 */
	void setAge() {
		String age[] = getResources().getStringArray(R.array.age_group);
		int index = 0;
		if (mUserInfoBean.user_age == 9) {
			// 9 对应最后一个年龄段
			index = age.length - 1;
		} else {
			index = mUserInfoBean.user_age - 1;
		}
		if (index < 0 || index >= age.length) {
			index = 0;
		}
		String show_age = age[index];
		user_age_current.setText(show_age);
	}

	/**
	 * Recreated on each avatar or gender click. Both popups report to one listener, told apart by
	 * the action id passed to setPopWindowListener: 1 for avatar, 2 for gender.
	 */
	BottomSelectPopupWindows mBottomSelectPopupWindows;
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
				// Returns the current user to the caller with RESULT_OK, the same as the hardware
				// back key.
				stop();
			} else if (v == user_edit_avatar_layout) {
				mBottomSelectPopupWindows = new BottomSelectPopupWindows(PersonalDataActivity.this, true);
				// Action id 1 sends the choice to the photo branch of
				// mBottomSelectPopWindowListener. The window is dimmed to half alpha while the
				// popup shows, and PopupWindowDismissListener restores it.
				mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener,
						1);
				mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.personal_data_layout));
				mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
				backgroundAlpha(0.5f);
			} else if (v == user_nickname_layout) {
			} else if (v == user_gender_layout) {
				mBottomSelectPopupWindows = new BottomSelectPopupWindows(PersonalDataActivity.this, false);
				mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener,
						2);
				mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.personal_data_layout));
				mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
				backgroundAlpha(0.5f);
			} else if (v == user_signature_layout) {

			} else if (v == user_qiut_layout) {
				final DialogDelete dialogLogout = new DialogDelete(PersonalDataActivity.this);
				dialogLogout.setMessage(getString(R.string.user_ensure_logout));
				dialogLogout.setDialogActionListener(new DialogLibBase.DialogActionListener() {

					@Override
					public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
						if (actionId == DialogLibBase.ACTION_ID_OK) {
							// Logout clears both the stored user and the encrypted local data. It
							// then returns the user with login_state "0" and response_data_quit
							// set, so the caller can tell a logout from a plain back.
							GlobalUtils.setUserInfo(getApplicationContext(), null);
							LocalDataManager.getInstance(PersonalDataActivity.this).setDataEncrypt(null);

							Intent intent = new Intent();
							mUserInfoBean.login_state = "0";
							intent.putExtra("INTENT_KEY_USER", mUserInfoBean);
							intent.putExtra(response_data_quit, true);
							setResult(RESULT_OK, intent);
							finish();
						}

					}
				});
				dialogLogout.showDialog();
			} else if (v == user_nickname) {
				// Editing the name needs the network; otherwise only a toast is shown.
				if (!GlobalNetUtils.isNetworkEnable(PersonalDataActivity.this)) {
					Toast.makeText(PersonalDataActivity.this, getString(R.string.no_net), 0).show();
				} else {
					Intent intent = new Intent(PersonalDataActivity.this, NicknameModifyActivity.class);
					intent.putExtra("nick_name", mUserInfoBean.user_name);
					// The current name is passed as the starting value, and the reply is handled
					// under RESULT_REQUEST_MODIFY_NICKNAME.
					startActivityForResult(intent, RESULT_REQUEST_MODIFY_NICKNAME);
				}

			} else if (v == user_modify_password_layout) {
				Intent intent = new Intent(PersonalDataActivity.this, ResetPasswordActivity.class);
				startActivityForResult(intent, REQUEST_RESETPASSWORD);
			} else if (v == user_modify_age_layout) {
				DialogAgePicker dialogAgePicker = new DialogAgePicker(PersonalDataActivity.this, mUserInfoBean.user_age);
				dialogAgePicker.setDialogActionListener(new DialogLibBase.DialogActionListener() {

					@Override
					public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
						// The reply is handled only for this dialog id and for ACTION_ID_OK. The
						// picker's select_index is sent as the new age code.
						if (dialogId == DialogLibBase.DIALOG_ID_PICKER_AGE) {
							if (actionId == DialogLibBase.ACTION_ID_OK) {
								int index = GlobalUtils.parseInt(data.get("select_index")
										.toString());
								// Sends the numeric user id and the token. The reply, not the
								// picked index, becomes the new user, so the label changes only if
								// the server returns data.
								MoboNetUtil.userUpdateUserAge(PersonalDataActivity.this,
										GlobalUtils.parseInt(mUserInfoBean.id), index, mUserInfoBean.token,
										new SimpleNetAsyncTask.SimpleNetListener() {

											@Override
											public void onPre() {
											}

											@Override
											public void onProgressUpdate(float progress) {
											}

											@Override
											public void onFinish(String result) {
												// With a null result nothing is parsed and the label
												// is not refreshed.
												if (result != null) {
													UserInfoLoginWraper mUserInfoLoginWraper = null;
													try {
														Gson gson = new Gson();
														mUserInfoLoginWraper = gson.fromJson(result,
																UserInfoLoginWraper.class);
														// The reply is accepted only when data is present
														// and sso is 1. The new bean is marked logged in and
														// saved at once, not left for onPause.
														if (mUserInfoLoginWraper != null
																&& mUserInfoLoginWraper.data != null
																&& mUserInfoLoginWraper.sso == 1) {
															mUserInfoBean = mUserInfoLoginWraper.data;
															mUserInfoBean.login_state = "1";

															GlobalUtils.setUserInfo(PersonalDataActivity.this,
																	mUserInfoBean);
														}else if (mUserInfoLoginWraper.sso == 0) {
															// An sso of 0 is shown as an expired login. The
															// stored user is cleared and LoginActivity is
															// opened; its result reloads the user under
															// REQUEST_LOGIN.
															Toast.makeText(PersonalDataActivity.this,
																	getString(R.string.user_login_expired), 0).show();
															// 重新登录
															mUserInfoBean.login_state = "0";
															GlobalUtils.setUserInfo(PersonalDataActivity.this, null);
															Intent intent = new Intent(PersonalDataActivity.this,
																	LoginActivity.class);
															startActivityForResult(intent, REQUEST_LOGIN);
														}
													} catch (Exception e) {
													}
													// Parse errors are swallowed above, and setAge still
													// runs, so the label shows whatever age
													// mUserInfoBean now holds.
													setAge();
												}

											}
										});

							}
						}

					}
				});
				dialogAgePicker.showDialog();
			}
		}

	};

	/**
	 * Handles the choices from both popups. Action id 1 is the avatar source (0 camera, 1 gallery)
	 * and action id 2 is the gender.
	 */
	BottomSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new BottomSelectPopupWindows.BottomSelectPopWindowListener() {

		@Override
		public void onSelect(int actionid, int id) {
			if (actionid == 1) {
				if (id == 0) {
					// 拍照
					IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
					Global.getAvatarPhotoRootPath();
					// IMAGE_FILE_NAME, a millisecond timestamp plus ".jpg", names the file the
					// camera writes. onActivityResult and saveBitmap rebuild the same path from
					// it, so it must not change until the crop returns.
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Global.avatarPhotoLocalRootPath, IMAGE_FILE_NAME)));
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				} else if (id == 1) {
					// 相册
					Intent intentFromPicture = new Intent(Intent.ACTION_GET_CONTENT);
					intentFromPicture.addCategory(Intent.CATEGORY_OPENABLE);
					intentFromPicture.setType("image/*");
					// On KitKat and later the picked image skips cropping and goes under
					// SELECT_PIC_KITKAT; older versions go through startPhotoZoom first.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						startActivityForResult(intentFromPicture, SELECT_PIC_KITKAT);
					} else {
						startActivityForResult(intentFromPicture, IMAGE_REQUEST_CODE);
					}

				}
			} else if (actionid == 2) {// 选择性别操作
				// 0 boy, 1 unknown, 2 girl
				String gender = "";
				if (id == 0) {
					// 男
					gender = "boy";
				} else if (id == 1) {
					gender = "unknown";
				} else if (id == 2) {
					gender = "girl";
				}
				// A fresh bean carries only the id, the token and the sex. An id outside 0 to 2
				// sends an empty gender string. The label changes only once mUpdateInfoListener
				// gets the reply.
				if (mUserInfoBean != null) {
					UserInfoBean userInfo = new UserInfoBean();
					userInfo.id = mUserInfoBean.id;
					userInfo.user_sex = gender;
					userInfo.token = mUserInfoBean.token;
					updateUserInfoSex(userInfo);
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_REQUEST_CODE) {// 调用相机拍照
			// The photo is read back from the file path given to the camera, not from the result
			// intent, so only the storage state is checked here.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.no_sdcard),
						Toast.LENGTH_SHORT).show();
				return;
			}
			File tempFile = new File(Global.avatarPhotoLocalRootPath, IMAGE_FILE_NAME);
			startPhotoZoom(Uri.fromFile(tempFile));

		} else if (requestCode == IMAGE_REQUEST_CODE) {// 直接从相册获取
			if (data != null) {
				// A gallery pick on older versions goes through cropping.
				startPhotoZoom(data.getData());
			}

		} else if (requestCode == RESULT_REQUEST_CODE) {
			// 从应用裁剪后返回
			if (data != null) {
				// A crop that returns a Uri is uploaded from its file path; otherwise the bitmap
				// is read from the "data" extra.
				if (data.getData() != null) {
					// 裁剪结果以 uri 返回
					bitmapFactory(data.getData());
				} else {
					setImageToView(data);
				}
			} else {
				// 没有图 临时文件存在则删除

				File tempFile = new File(Global.avatarPhotoLocalRootPath, IMAGE_FILE_NAME);
				// With no crop data, the captured file is removed so abandoned photos do not
				// remain on disk.
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}
			}
		} else if (requestCode == SELECT_PIC_KITKAT) {
			if (data != null) {
				bitmapFactory(data.getData());
			}
		} else if (requestCode == RESULT_REQUEST_MODIFY_NICKNAME) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("nick_name")) {
					String newName = data.getStringExtra("nick_name");
					// Only updates the label and mUserInfoBean.user_name when the name changed.
					if (newName != null
							&& (mUserInfoBean.user_name == null || (!mUserInfoBean.user_name.equals(newName)))) {
						user_nickname.setText(newName);
						mUserInfoBean.user_name = newName;
					}
				}
			}
		} else if (requestCode == REQUEST_RESETPASSWORD) {
			// A successful password reset clears the stored user and returns with LOGIN_AGAIN and
			// login_state "0". Unlike logout, the encrypted local data is not cleared here.
			if (data != null && data.hasExtra(ResetPasswordActivity.INTENT_KEY_RESET_SUCCESS)
					&& data.getBooleanExtra(ResetPasswordActivity.INTENT_KEY_RESET_SUCCESS, false)) {
				Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.user_modify_password_success), Toast.LENGTH_LONG)
						.show();
				GlobalUtils.setUserInfo(PersonalDataActivity.this.getApplicationContext(), null);
				Intent intent = new Intent();
				mUserInfoBean.login_state = "0";
				intent.putExtra("INTENT_KEY_USER", mUserInfoBean);
				intent.putExtra(LOGIN_AGAIN, true);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (requestCode == REQUEST_LOGIN) {
			// 登录了 获取新值
			mUserInfoBean = GlobalUtils.getUserInfo(this);
			// If the login screen returned without storing a user, this screen closes.
			if (mUserInfoBean == null) {
				finish();
			}

		}
	}

	/**
	 * Restores full window alpha when either bottom popup closes, undoing backgroundAlpha(0.5f).
	 */
	class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		// Lowering lp.alpha fades this window while a popup shows; the dim flag is added on every
		// call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * Launches the system crop intent for a square 300 by 300 image that is returned inline. A
	 * null uri is ignored.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			return;
		}
		Log.i("", "");
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later the content uri is resolved to a file path by ExtraFileLib and
			// passed on as a file uri.
			String url = ExtraFileLib.getPath(getApplication(), uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}

		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data asks for the bitmap in the result's "data" extra, which setImageToView
		// reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Resolves the uri to a file path, loads it through GlobalUtils.getimage, and encodes it as
	 * Base64 JPEG for upload as user_avatar_app. An empty path skips the upload.
	 */
	private void bitmapFactory(Uri uri) {
		String filepath = ExtraFileLib.getPath(this, uri);
		Log.i("拍照", "拍照filepath===" + filepath);
		if (!TextUtils.isEmpty(filepath)) {
			Bitmap photo = GlobalUtils.getimage(filepath);
			String user_avatar = Bitmap2StrByBase64(photo);
			// The fresh bean carries only the id, the token and the encoded avatar.
			UserInfoBean userInfo = new UserInfoBean();
			userInfo.id = mUserInfoBean.id;
			userInfo.user_avatar_app = user_avatar;
			userInfo.token = mUserInfoBean.token;
			updateUserInfoIcon(userInfo);

			Log.i("拍照", "拍照base64===" + user_avatar);
		}

	}

	/**
	 * The inline crop bitmap is first written to the IMAGE_FILE_NAME file and then reloaded
	 * through GlobalUtils.getimage before encoding, so it passes through the same loading step as
	 * bitmapFactory.
	 */
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String path = saveBitmap(photo);
			Log.i("拍照", "拍照path===" + path);
			Bitmap newphoto = GlobalUtils.getimage(path);

			String user_avatar = Bitmap2StrByBase64(newphoto);
			UserInfoBean userInfo = new UserInfoBean();
			userInfo.id = mUserInfoBean.id;
			userInfo.user_avatar_app = user_avatar;
			userInfo.token = mUserInfoBean.token;

			updateUserInfoIcon(userInfo);
			Log.i("拍照", "拍照base64===" + user_avatar);
		}
	}

	public void setPicture(String head) {
		Log.i("拍照", "拍照path===" + head);
		String imageuri = "file:///" + head;

		GlobalUtils.getImageLoader(this).displayImage(imageuri, user_portrait,
				GlobalUtils.getDisplayImageOptions(this, R.drawable.information_default_avatar48));
	}

	/**
	 * Returns single-line Base64 (NO_WRAP) of a JPEG at quality 40 out of 100. A null bitmap gives
	 * an empty string, which the callers still send as the avatar.
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		if (bit == null) {
			return "";
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);// 参数100表示不压缩
		byte[] bytes = bos.toByteArray();

		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * Writes the bitmap at JPEG quality 100 to the IMAGE_FILE_NAME file under
	 * avatarPhotoLocalRootPath and returns its absolute path. It returns "" with a toast when
	 * external storage is not mounted, and null if writing throws.
	 */
	public String saveBitmap(Bitmap mBitmap) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(PersonalDataActivity.this, getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT)
					.show();
			return "";
		}
		File tempFile = new File(Global.avatarPhotoLocalRootPath, IMAGE_FILE_NAME);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(tempFile);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return tempFile.getAbsolutePath();
	}

	public void update() {
	}

	/**
	 * Shared by the avatar, gender and name updates. Each field is applied only if the reply
	 * carries it, so one listener serves all three.
	 */
	SimpleNetAsyncTask.SimpleNetListener mUpdateInfoListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			// Any exception while parsing or applying the reply is swallowed and leaves the screen
			// as it was.
			try {
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result, UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					// Success needs both ret true and sso 1.
					if (info.ret && info.sso == 1) {
						// error字段以 http 开头时为新头像地址
						if (info.error != null && info.error.startsWith("http") && needSetHeaderImage) {
							// Cleared so that a later gender or name reply with a URL in error
							// does not change the portrait.
							needSetHeaderImage = false;
							mUserInfoBean.user_avatar_app = info.error;
							GlobalUtils.getImageLoader(PersonalDataActivity.this).displayImage(info.error,
									user_portrait,
									GlobalUtils.getDisplayImageOptions(PersonalDataActivity.this,
											R.drawable.information_default_avatar48));
						}
						if (info.data != null && info.data.user_name != null) {
							user_nickname.setText(info.data.user_name);
							// 更新成功
							mUserInfoBean.user_name = info.data.user_name;
						}
						if (info.data != null && info.data.user_sex != null) {
							// 更新成功
							mUserInfoBean.user_sex = info.data.user_sex;
							// Labels follow initViews, but an unknown code leaves the old label
							// while mUserInfoBean already holds the new code.
							if (info.data.user_sex.equals("boy")) {
								user_sex.setText(getString(R.string.user_gender_male));
							} else if (info.data.user_sex.equals("girl")) {
								user_sex.setText(getString(R.string.user_gender_female));
							} else if (info.data.user_sex.equals("unknown")) {
								user_sex.setText(getString(R.string.user_gender_secret));
							}
						}

					} else if (info.sso == 0) {
						// Same expiry handling as the age update: the stored user is cleared and
						// LoginActivity opens under REQUEST_LOGIN.
						Toast.makeText(PersonalDataActivity.this, getString(R.string.user_login_expired), 0).show();
						// 重新登录
						mUserInfoBean.login_state = "0";
						GlobalUtils.setUserInfo(PersonalDataActivity.this, null);
						Intent intent = new Intent(PersonalDataActivity.this, LoginActivity.class);
						startActivityForResult(intent, REQUEST_LOGIN);
					}
				}
			} catch (Exception e) {
			}
		}

	};

	/**
	 * Sets needSetHeaderImage before sending so that the reply's avatar URL is applied. Without
	 * network only a toast is shown and the flag is untouched.
	 */
	public void updateUserInfoIcon(UserInfoBean userInfo) {
		if (!GlobalNetUtils.isNetworkEnable(this)) {
			Toast.makeText(this, getString(R.string.no_net), 0).show();
		} else {
			if (userInfo != null) {
				needSetHeaderImage = true;
				MoboNetUtil.userUpdateInfoIcon(this, userInfo, mUpdateInfoListener);
			}
		}
	}

	/**
	 * Same network check as updateUserInfoIcon, but needSetHeaderImage is left alone.
	 */
	public void updateUserInfoSex(UserInfoBean userInfo) {
		if (!GlobalNetUtils.isNetworkEnable(this)) {
			Toast.makeText(this, getString(R.string.no_net), 0).show();
		} else {
			if (userInfo != null) {
				MoboNetUtil.userUpdateInfoSex(this, userInfo, mUpdateInfoListener);
			}
		}
	}

	public void updateUserInfoName(UserInfoBean userInfo) {
		if (!GlobalNetUtils.isNetworkEnable(this)) {
			Toast.makeText(this, getString(R.string.no_net), 0).show();
		} else {
			if (userInfo != null) {
				MoboNetUtil.userUpdateInfoName(this, userInfo, mUpdateInfoListener);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves only while login_state is "1". After logout, expiry or a password reset the state
		// is "0", so the cleared storage is not overwritten.
		if (mUserInfoBean != null && mUserInfoBean.login_state != null && mUserInfoBean.login_state.equals("1")) {
			GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// stop sets the result and finishes, and the key is still passed on to the default
			// handler.
			stop();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the current mUserInfoBean, which may be null, under INTENT_KEY_USER with RESULT_OK.
	 */
	public void stop() {
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_USER", mUserInfoBean);
		setResult(RESULT_OK, intent);
		finish();
	}

}
