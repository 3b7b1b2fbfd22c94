package com.talrolio.android.recommend.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Shares a picture and a text through the apps that take them; the answer comes back under result_code_share_to. */
public class MoboShareTo {

	public static final int result_code_share_to = 11201;

	Activity activity;

	public MoboShareTo(Activity activity) {
		this.activity = activity;
	}

	public void sharedTo(String imagePath, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (imagePath != null && new File(imagePath).isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		activity.startActivityForResult(Intent.createChooser(intent, title), result_code_share_to);
	}
}
