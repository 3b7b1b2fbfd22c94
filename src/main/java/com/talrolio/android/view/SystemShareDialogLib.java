/*
 * Shows a grid dialog of installed apps able to view one file and starts the chosen one on it. The
 * constructor builds the app list once from a VIEW intent on the file URI and MIME type, sorted by
 * label. That same list backs the grid adapter and the click handler, so a grid position is a list
 * index. showDialog must run before dismissDialog, and the listener hears back-key dismissals and
 * cancels.
 */
package com.talrolio.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.recommend.lib.MoboShareTo;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemShareDialogLib {
	Activity mActivity = null;
	String shareType = "";
	String path = "";
	String title = "";

	GridView shareList = null;
	ShareCustomAdapter mShareCustomAdapter = null;
	OnSystemShareDismissListener mOnSystemShareDismissListener = null;
	Dialog dialog = null;
	Button dialog_ok;
	Button dialog_cancel;
	int selectIndex = 0;
	List<AppInfo> shareAppInfos;

	/**
	 * 
	 * @param mActivity
	 * @param path
	 *            分享文件的路径
	 * @param title
	 *            分享的标题
	 */
	public SystemShareDialogLib(Activity mActivity, String path, String title, String shareType) {
		this.mActivity = mActivity;
		this.path = path;
		this.title = title;
		this.shareType = shareType;
		// Queried only here, so apps installed or removed later are not seen by this instance.
		shareAppInfos = getShareAppList();
	}

	/**
	 * 获取分享的应用列表
	 */
	public List<ResolveInfo> getShareApps() {
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		// Finds activities that handle VIEW for this file, not SEND targets; MATCH_DEFAULT_ONLY
		// keeps only those accepting CATEGORY_DEFAULT.
		Intent intent = new Intent(Intent.ACTION_VIEW, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, shareType);

		PackageManager pManager = mActivity.getPackageManager();
		mApps = pManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		// Sorts by each app's label so the grid is alphabetical.
		Collections.sort(mApps, new ResolveInfo.DisplayNameComparator(pManager));

		return mApps;
	}

	private List<AppInfo> getShareAppList() {
		List<AppInfo> shareAppInfos = new ArrayList<AppInfo>();
		PackageManager packageManager = mActivity.getPackageManager();
		List<ResolveInfo> resolveInfos = getShareApps();
		// A null result leaves the list null, which getCount shows as an empty grid.
		if (resolveInfos == null) {
			shareAppInfos = null;
		} else {
			for (ResolveInfo resolveInfo : resolveInfos) {
				AppInfo appInfo = new AppInfo();
				appInfo.appPackageName = resolveInfo.activityInfo.packageName;
				appInfo.appLauncherClassName = resolveInfo.activityInfo.name;

				// Label and icon are loaded for every app up front, on the calling thread.
				appInfo.appName = resolveInfo.loadLabel(packageManager).toString();
				appInfo.appIcon = resolveInfo.loadIcon(packageManager);
				shareAppInfos.add(appInfo);
			}
		}

		return shareAppInfos;
	}

	/**
	 * 显示分享对话框
	 * 
	 * @param listener
	 */
	public void showDialog(OnSystemShareDismissListener listener) {
		// Each call inflates a new layout and creates a new Dialog, replacing the one
		// dismissDialog acts on.
		this.mOnSystemShareDismissListener = listener;
		LinearLayout dialog_layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_system_share, null);
		shareList = (GridView) dialog_layout.findViewById(R.id.share_list);

		mShareCustomAdapter = new ShareCustomAdapter();
		shareList.setAdapter(mShareCustomAdapter);
		shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Targets the chosen activity explicitly and repeats the data and type used to
				// find it, so that activity gets the same file.
				Intent shareIntent = new Intent(Intent.ACTION_VIEW);
				AppInfo appInfo = shareAppInfos.get(position);

				shareIntent.setComponent(new ComponentName(appInfo.appPackageName, appInfo.appLauncherClassName));

				shareIntent.putExtra(Intent.EXTRA_TEXT, "" + title);

				Uri uri = Uri.fromFile(new File(path));
				shareIntent.setDataAndType(uri, shareType);

				// The request code is MoboShareTo.result_code_share_to, which the activity's
				// onActivityResult receives; the dialog then closes without notifying the
				// listener.
				mActivity.startActivityForResult(shareIntent, MoboShareTo.result_code_share_to);

				dismissDialog();
			}
		});

		dialog = new Dialog(mActivity, R.style.NoShadowDialogTheme);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the key code is checked, not the action; returning false lets the dialog
				// still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissDialog();
					if (mOnSystemShareDismissListener != null) {
						mOnSystemShareDismissListener.onDismiss();
					}
				}
				return false;
			}
		});
		// An outside touch cancels the dialog, which reaches onCancel rather than onDismiss.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mOnSystemShareDismissListener != null) {
					mOnSystemShareDismissListener.onCancel();
				}
			}
		});

		dialog.setContentView(dialog_layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = Global.dialogWidth;
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	/**
	 * 隐藏对话框
	 */
	public void dismissDialog() {
		// Must follow showDialog, because dialog stays null until then.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	class ShareCustomAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public ShareCustomAdapter() {
			inflater = LayoutInflater.from(mActivity);
		}

		@Override
		public int getCount() {
			return shareAppInfos == null ? 0 : shareAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns placeholders; the click handler and getView read shareAppInfos by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent, so the item root's layout params are not applied.
				convertView = inflater.inflate(R.layout.dialog_system_share_item, null);
			}

			ImageView share_item_icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
			TextView share_item_name = (TextView) convertView.findViewById(R.id.share_item_name);

			share_item_icon.setImageDrawable(shareAppInfos.get(position).appIcon);
			share_item_name.setText(shareAppInfos.get(position).appName);

			return convertView;
		}
	}

	public interface OnSystemShareDismissListener {
		void onDismiss();

		void onCancel();
	}

	public static class AppInfo implements Serializable {
		/**
		 * 分享所需要打开的包名
		 */
		public String appPackageName;

		/**
		 * 应用launcher的类名
		 */
		public String appLauncherClassName;

		/**
		 * app的名字
		 */
		public String appName;

		/**
		 * app的图标
		 */
		public Drawable appIcon;
	}

}
