/*
 * Walks a logged-in user through the personal data screen: nickname through
 * NicknameModifyActivity, gender from a popup, age from a wheel dialog, avatar from a picked
 * image, then logging out. Each change is checked on the screen, and after the return to the me
 * tab, in the AccountBackend stub's user record. AppRunner.startNextOver and finished move between
 * the stacked activities. popup asserts that the latest popup window is showing before returning
 * its content, so a tap never goes to a closed popup.
 */
package com.talrolio.android.nil.ui.activity;

import static com.talrolio.android.nil.ui.fragment.MeTab.tap;
import static com.talrolio.android.nil.AppRunner.text;
import static com.talrolio.android.nil.ui.fragment.MeTab.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil.ui.fragment.MeTab;
import com.talrolio.android.nil.ui.view.WheelView;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountBackend;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

	static View popup() {
		PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void changeNicknameGenderAgeAndAvatarThenLogOut() throws Exception {
		// This class has no @Before, so the stub is reset here before the account is seeded.
		AccountBackend.reset();
		MeTab.register("13800000020", "secret");
		MainActivity main = MeTab.startMain();
		MeFragment me = MeTab.login(main, "13800000020", "secret");
		tap(me.getView().findViewById(R.id.fragment_me_pc_pd));
		PersonalDataActivity personal = AppRunner.startNextOver(main, PersonalDataActivity.class);
		View form = personal.getWindow().getDecorView();

		tap(form.findViewById(R.id.user_nickname));
		NicknameModifyActivity nickname = AppRunner.startNextOver(personal, NicknameModifyActivity.class);
		type(nickname.getWindow().getDecorView(), R.id.nickname_modify_edit, "Mia");
		tap(nickname.findViewById(R.id.save));
		assertTrue(AppRunner.waitFor(nickname::isFinishing, 5000));
		// finished returns control to the personal screen, so its nickname row shows the saved
		// name.
		AppRunner.finished(nickname, personal);
		assertEquals("Mia", text(form, R.id.user_nickname));

		tap(form.findViewById(R.id.user_gender_layout));
		tap(popup().findViewById(R.id.user_gender_female));
		assertTrue(AppRunner.waitFor(() -> text(form, R.id.user_gender).equals(personal.getString(R.string.user_gender_female)), 5000));

		tap(form.findViewById(R.id.user_modify_age_layout));
		Dialog ages = ShadowDialog.getLatestDialog();
		// Turning by four rows selects index 4 of the age_group array, which is the label read as
		// the expected text below.
		MeTab.turnWheel((WheelView) ages.findViewById(R.id.age_picker), 4);
		tap(ages.findViewById(R.id.dialog_age_picker_ok));
		String age = personal.getResources().getStringArray(R.array.age_group)[4];
		assertTrue(AppRunner.waitFor(() -> text(form, R.id.user_age_current).equals(age), 5000));

		// The avatar: a picture picked from the gallery is uploaded.
		File picture = new File(Environment.getExternalStorageDirectory(), "me.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 40 by 40 PNG is written to external storage so that the picked Uri points to a
			// real image file.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tap(form.findViewById(R.id.user_edit_avatar_layout));
		tap(popup().findViewById(R.id.user_edit_avatar_picture));
		Intent pick = shadowOf(personal).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// receiveResult hands the picked Uri back as if the gallery had returned it, which starts
		// the upload.
		shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AccountBackend.User user = AccountBackend.users.get("13800000020");
		// The wait ends only when the stub's stored avatar equals the one in the screen's user
		// info, so both sides agree.
		assertTrue(AppRunner.waitFor(() -> user.avatar != null && user.avatar.equals(personal.mUserInfoBean.user_avatar_app), 5000));

		// Back on the "me" tab, the new name; the server has them all.
		tap(form.findViewById(R.id.back));
		AppRunner.finished(personal, main);
		assertEquals("Mia", text(me.getView(), R.id.fragment_me_user_name));
		assertEquals(user.avatar, GlobalUtils.getUserInfo(main).user_avatar_app);
		// Female is stored as girl, and age index 4 is stored as 5.
		assertEquals("Mia girl 5", user.name + " " + user.sex + " " + user.age);

		tap(me.getView().findViewById(R.id.fragment_me_pc_pd));
		PersonalDataActivity again = AppRunner.startNextOver(main, PersonalDataActivity.class);
		tap(again.findViewById(R.id.user_qiut_layout));
		// Confirming the dialog logs out and closes the screen.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok));
		AppRunner.finished(again, main);
		// After logout no user info is stored and the login button shows again.
		assertNull(GlobalUtils.getUserInfo(main));
		assertTrue(me.getView().findViewById(R.id.fragment_me_login_button).isShown());
	}
}
