/*
 * Full-window overlay that shows a tip image picked by the int extra "action" and closes when the
 * image is tapped. Values 111 and 115 choose a Chinese or English image by the default locale
 * language; 113 and 114 show the same image in both branches; 112 finishes at once, and any other
 * value leaves no image set.
 */
package com.talrolio.android.nil.sec.multiplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

import java.util.Locale;

/**
 * 多窗口播放的时候遮罩层
 */
public class MultiPlayerNotifyActivity extends BaseActivity {
	/**
	 * These values match the case labels in onCreate.
	 */
	public static final int flag_multiwindow = 111, flag_encrypt = 112, flag_encrypt_folder = 113, flag_encrypt_setting = 114, flag_new_scanning = 115;

	public static final String action = "action";
	public int window_flag = 0;

	ImageView background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window_flag = getIntent().getIntExtra(action, 0);
		setContentView(R.layout.activity_multi_player_notify);
		// -1 is MATCH_PARENT, so the window covers the full screen in both directions.
		getWindow().setLayout(-1, -1);

		background = (ImageView) findViewById(R.id.background);

		switch (window_flag) {
		case 111:
			if (Locale.getDefault().getLanguage().contains("zh")) {
				background.setBackgroundResource(R.drawable.tip_multiwindow_ch);
			} else {
				background.setBackgroundResource(R.drawable.tip_multiwindow_en);
			}
			break;
		case 112:
			finish();
			break;

		case 113:
			// 加密文件夹
			if (Locale.getDefault().getLanguage().contains("zh")) {
				background.setBackgroundResource(R.drawable.tip_encrypt_02);
			} else {
				background.setBackgroundResource(R.drawable.tip_encrypt_02);
			}

			break;

		case 114:
			if (Locale.getDefault().getLanguage().contains("zh")) {
				background.setBackgroundResource(R.drawable.tip_encrypt_03);
			} else {
				background.setBackgroundResource(R.drawable.tip_encrypt_03);
			}

			break;
		case 115:
			// 新扫描提示
			if (Locale.getDefault().getLanguage().contains("zh")) {
				background.setBackgroundResource(R.drawable.tip_newscanning_ch);
			} else {
				background.setBackgroundResource(R.drawable.tip_newscanning_en);
			}

			break;
		}
		// Stretches the tip image to fill the whole view, ignoring its aspect ratio.
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		background.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
