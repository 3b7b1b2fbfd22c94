/*
 * Runs the settings screen: a main menu of categories, each of which swaps in one second-level
 * panel of checkboxes, single-choice dialogs and actions. Every control reads and writes one
 * DataSetting object taken from LocalDataManager.getInstance. initData loads that object and the
 * label arrays first, then initViews binds the views, shows the stored values and attaches three
 * shared listeners for clicks, checkbox changes and dialog results. Changes stay in memory until
 * saveSetting runs on pause, on leaving, or before a language switch restarts the process. On
 * leaving, stop returns RESULT_OK with flags telling the caller what data changed.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataUpdate;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogFastForwardTime;
import com.talrolio.android.nil.ui.view.DialogNewVersion;
import com.talrolio.android.nil.ui.view.DialogSingleChoice;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One activity hosts every settings panel. Only one second-level panel is visible at a time, and
 * currentSecondLevelView tracks which one, so that back() knows what to hide.
 */
public class SettingActivity extends BaseActivity {
	ImageView back;
	TextView title;

	View setting_main;
	LinearLayout setting_main_about;
	LinearLayout setting_main_file_and_operation, setting_main_play,
			setting_main_help, setting_main_feedback, setting_main_media_and_download;
	View setting_about, setting_file_and_operation, setting_play, setting_feedback,setting_media_and_download;

	/**
	 * Initialisers run before initViews, so this field is assigned again in initViews once the
	 * views exist. Every initX method replaces it with the panel it shows.
	 */
	View currentSecondLevelView = setting_about;

	LinearLayout setting_about_player;
	LinearLayout setting_about_customer_service;
	LinearLayout setting_about_business;
	LinearLayout setting_about_social;

	LinearLayout setting_about_changelog_layout;
	LinearLayout setting_about_check_new_version_layout;
	LinearLayout setting_about_check_new_setting_layout;
	LinearLayout setting_about_share_app_layout;

	LinearLayout setting_about_email_layout;
	LinearLayout setting_about_qq_layout;
	LinearLayout setting_about_tel_layout;
	LinearLayout setting_about_business_tel_layout;

	LinearLayout setting_microblog_layout;
	LinearLayout setting_facebook_layout;
	LinearLayout setting_twitter_layout;

	TextView setting_about_email;
	TextView setting_about_qq;
	TextView setting_about_tel;
	TextView setting_home_page;
	TextView setting_microblog;
	TextView setting_facebook;
	TextView setting_twitter;
	TextView setting_google_plus;

	CheckBox setting_about_check_new_setting_checkbox;
	TextView setting_about_current_version_code;
	TextView setting_about_update_time;
	TextView setting_about_check_new_version;

	/**
	 * Read from the launching intent in onCreate. When true, initViews opens the About panel
	 * directly with a reduced set of sections.
	 */
	boolean isOpenAbout;

	CheckBox setting_fo_show_hidden_checkbox, setting_fo_create_thumb_checkbox,
			setting_fo_not_scan_less_than_1m_checkbox,
			setting_fo_scrolling_display_video_name_checkbox,
			setting_fo_double_click_to_exit_checkbox,
			setting_fo_kill_process_after_exit_checkbox,
			setting_fo_display_format_name_checkbox;
	LinearLayout setting_fo_scan_type_layout;
	TextView setting_fo_scan_type_summary;
	LinearLayout setting_fo_home_key_setting_layout;
	TextView setting_fo_home_key_setting_summary;
	LinearLayout setting_fo_language_key_setting_layout;
	TextView setting_fo_language_key_setting_summary;
	LinearLayout setting_fo_display_history_layout;
	CheckBox setting_fo_display_history_checkbox;
	
	CheckBox setting_soft_default_checkbox,
			setting_play_after_screenoff_checkbox,
			setting_play_close_screen_rotation_checkbox,
			setting_play_speed;
	CheckBox setting_screen_rotation_checkbox;
	CheckBox setting_save_volume_brightness_checkbox;
	LinearLayout setting_fast_forward_time_layout;
	LinearLayout setting_volume_key_setting_layout;
	LinearLayout setting_play_screen_rotation_layout;
	LinearLayout setting_multi_window_play_layout;
	LinearLayout setting_save_volume_brightness_layout;
	LinearLayout setting_play_speed_layout;

	LinearLayout setting_progress_style_layout;
	TextView setting_progress_style_summary;

	TextView setting_volume_key_setting_summary;
	TextView setting_screen_rotation_key_summary;
	TextView setting_save_volume_brightness_summary;
	TextView setting_fast_forward_time_summary;
	
	/**
	 * Boolean intent extra the caller sets to open the screen straight on the About panel.
	 */
	public static final String intent_key_of_about = "intent_key_of_about";

	/**
	 * Keys of the boolean extras that stop() puts on the result intent. The caller reads them to
	 * decide what to reload.
	 */
	public static final String key_of_data_cleaned = "key_of_data_cleaned";
	public static final String key_of_media_format_changed = "key_of_media_format_changed";
	public static final String key_of_media_folder_refresh = "key_of_media_folder_refresh";
	public static final String key_of_media_data_changed = "key_of_media_data_changed";

	CheckBox setting_just_show_media_file_checkbox;
	LinearLayout setting_select_path_layout, setting_media_format_layout,
			setting_download_manager_layout;

	TextView setting_clear_media, setting_clear_play_record, setting_clear_media_path,setting_clear_media_all;

	/**
	 * Label arrays filled by initData. Their order must match the indexes stored in DataSetting,
	 * because summaries and dialogs index straight into them.
	 */
	String[] scanTypeSettingArray = null;
	String[] homeKeySettingArray = null;
	String[] volumeKeySettingArray = null;
	String[] progressStyleArray = null;
	String[] brightnessSaveSettingArray = null;
	String[] screenRotationSettingArray = null;
	String[] languageKeySettingArray  = null;
	/**
	 * Set in initData before initViews runs. Every control writes into dataSetting, and
	 * localDataManager persists it with saveSetting.
	 */
	LocalDataManager localDataManager = null;
	DataSetting dataSetting = null;

	/**
	 * Result flags reported by stop(). Each is set only from false to true while the screen is
	 * open and is never reset.
	 */
	boolean hasDataCleared = false;
	boolean hasMediaFormatChanged = false;
	boolean hasMediaDataChanged = false;

	/**
	 * Stays -1 when the package lookup fails. updateNewVersionNotify treats -1 as unknown and
	 * leaves the version label untouched.
	 */
	int versionCode = -1;

	/**
	 * Reads the launch flag and the installed versionCode, then builds the screen. initData must
	 * run before initViews, because initViews dereferences dataSetting and the label arrays.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOpenAbout = getIntent().getBooleanExtra(intent_key_of_about, false);

		try {
			// The versionCode is compared with the server's appVersion to decide whether an update
			// exists.
			versionCode = this.getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The order matters: initViews indexes the arrays that initData creates, so swapping these
		// two calls would throw.
		initData();
		initViews();
		
		// An online config value, when there is one, replaces the field default. Noplug and noad
		// builds ignore it and share their own store links.
		String onlineShareUrl = OnlineConfigAgent.getInstance().getConfigParams(this, "share_mobo_url");
		if (onlineShareUrl != null && !"".equals(onlineShareUrl))
			shareUrl = onlineShareUrl;
	}

	/**
	 * Persists the in-memory settings every time the activity leaves the foreground, so toggles
	 * survive even if stop() never runs.
	 */
	@Override
	public void onPause() {
		super.onPause();
		localDataManager.saveSetting(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Request code 102 is the one used to start ActivityFileBrowser from the select-path row. A
	 * true INTENT_KEY_DATA_CHANGED marks the media data as changed. A false or missing extra
	 * leaves the flag as it was, so an earlier true is kept.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 102) {
			if (data != null) {
				if (data.hasExtra("INTENT_KEY_DATA_CHANGED")) {
					boolean hasDataChanged = data.getBooleanExtra(
							"INTENT_KEY_DATA_CHANGED", false);
					if (hasDataChanged) {
						hasMediaDataChanged = true;
					}
				}
			}
		}
	}

	/**
	 * Binds every view, shows stored values and attaches the listeners, panel by panel. Checkbox
	 * states are set before their listener is attached, so loading the stored values does not
	 * write them back or raise change flags.
	 */
	void initViews() {
		setContentView(R.layout.activity_setting);
		// The shared title bar's search and menu buttons have no use here, so they are hidden.
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		
		title = (TextView) this.findViewById(R.id.title);
		back = (ImageView) this.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		title.setText(getString(R.string.setting_title));
		
		setting_main = findViewById(R.id.setting_main);
		setting_main_about = (LinearLayout) findViewById(R.id.setting_main_about);
		setting_main_file_and_operation = (LinearLayout) findViewById(R.id.setting_main_file_and_operation);
		setting_main_play = (LinearLayout) findViewById(R.id.setting_main_play);
		setting_main_media_and_download = (LinearLayout) findViewById(R.id.setting_main_media_and_download);
		setting_main_help = (LinearLayout) findViewById(R.id.setting_main_help);
		setting_main_feedback = (LinearLayout) findViewById(R.id.setting_main_feedback);

		setting_about = findViewById(R.id.setting_about);
		setting_file_and_operation = findViewById(R.id.setting_file_and_operation);
		setting_play = findViewById(R.id.setting_play);
		setting_media_and_download = findViewById(R.id.setting_media_and_download);
		setting_feedback = findViewById(R.id.setting_feedback);

		// All second-level panels start hidden, so only the main menu shows. Feedback is shown
		// only in noad or noplug builds, and the play category is hidden in every build.
		currentSecondLevelView = setting_about;
		setting_about.setVisibility(View.GONE);
		setting_file_and_operation.setVisibility(View.GONE);
		setting_play.setVisibility(View.GONE);
		setting_media_and_download.setVisibility(View.GONE);
		if (PlayerInfo.getPlayerInfo(this).isNoad()||PlayerInfo.getPlayerInfo(this).isNoplug()) {
			setting_main_feedback.setVisibility(View.VISIBLE);
		} 
		setting_main_play.setVisibility(View.GONE);
		
		// Universal builds skip the menu: file-and-operation and media-and-download are shown
		// together and stay visible. The back button and key then finish the activity instead of
		// calling back().
		if(PlayerInfo.getPlayerInfo(this).isUniversal()){
			setting_main.setVisibility(View.GONE);
			setting_about.setVisibility(View.GONE);
			setting_main_feedback.setVisibility(View.GONE);
			setting_file_and_operation.setVisibility(View.VISIBLE);
			setting_media_and_download.setVisibility(View.VISIBLE);
			title.setText(getString(R.string.setting_title));
		}

		back.setOnClickListener(onClickListener);

		setting_main_file_and_operation.setOnClickListener(onClickListener);
		setting_main_play.setOnClickListener(onClickListener);
		setting_main_media_and_download.setOnClickListener(onClickListener);
		setting_main_help.setOnClickListener(onClickListener);
		setting_main_feedback.setOnClickListener(onClickListener);
		setting_main_about.setOnClickListener(onClickListener);

		setting_about_player = (LinearLayout) findViewById(R.id.setting_about_player);
		setting_about_customer_service = (LinearLayout) findViewById(R.id.setting_about_customer_service);
		setting_about_business = (LinearLayout) findViewById(R.id.setting_about_business);
		setting_about_social = (LinearLayout) findViewById(R.id.setting_about_social);

		setting_about_changelog_layout = (LinearLayout) findViewById(R.id.setting_about_changelog_layout);
		setting_about_check_new_version_layout = (LinearLayout) findViewById(R.id.setting_about_check_new_version_layout);
		setting_about_check_new_setting_layout = (LinearLayout) findViewById(R.id.setting_about_check_new_setting_layout);
		setting_about_share_app_layout = (LinearLayout) findViewById(R.id.setting_about_share_app_layout);

		setting_about_email_layout = (LinearLayout) findViewById(R.id.setting_about_email_layout);
		setting_about_qq_layout = (LinearLayout) findViewById(R.id.setting_about_qq_layout);
		setting_about_tel_layout = (LinearLayout) findViewById(R.id.setting_about_tel_layout);
		setting_about_business_tel_layout = (LinearLayout) findViewById(R.id.setting_about_business_tel_layout);

		setting_about_current_version_code = (TextView) findViewById(R.id.setting_about_current_version_code);
		setting_about_update_time = (TextView) findViewById(R.id.setting_about_update_time);
		setting_about_check_new_version = (TextView) findViewById(R.id.setting_about_check_new_version);

		setting_about_tel_layout.setVisibility(View.GONE);
		// Called here because it needs setting_about_check_new_version, which is bound just above,
		// and the stored update data from initData.
		updateNewVersionNotify();

		setting_about_email = (TextView) findViewById(R.id.setting_about_email);
		setting_about_qq = (TextView) findViewById(R.id.setting_about_qq);
		setting_about_tel = (TextView) findViewById(R.id.setting_about_tel);
		setting_home_page = (TextView) findViewById(R.id.setting_home_page);
		setting_microblog = (TextView) findViewById(R.id.setting_microblog);
		setting_facebook = (TextView) findViewById(R.id.setting_facebook);
		setting_twitter = (TextView) findViewById(R.id.setting_twitter);
		setting_google_plus = (TextView) findViewById(R.id.setting_google_plus);

		setting_about_check_new_setting_checkbox = (CheckBox) findViewById(R.id.setting_about_check_new_setting_checkbox);
		// Mirrors the stored wifi-only preference for automatic update checks.
		setting_about_check_new_setting_checkbox.setChecked(dataSetting
				.isCheckNewOnlyWithWifi());

		setting_about_changelog_layout.setOnClickListener(onClickListener);
		setting_about_check_new_version_layout.setOnClickListener(onClickListener);
		setting_about_check_new_setting_layout.setOnClickListener(onClickListener);
		setting_about_share_app_layout.setOnClickListener(onClickListener);

		setting_about_email_layout.setOnClickListener(onClickListener);
		setting_about_qq_layout.setOnClickListener(onClickListener);
		setting_about_tel_layout.setOnClickListener(onClickListener);
		setting_about_business_tel_layout.setOnClickListener(onClickListener);

		setting_home_page.setOnClickListener(onClickListener);
		setting_microblog.setOnClickListener(onClickListener);
		setting_facebook.setOnClickListener(onClickListener);
		setting_twitter.setOnClickListener(onClickListener);
		setting_google_plus.setOnClickListener(onClickListener);

		setting_about_check_new_setting_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

		// Noad builds hide both the manual version check and its wifi-only option.
		if (PlayerInfo.getPlayerInfo(this).isNoad()) {
			setting_about_check_new_version_layout.setVisibility(View.GONE);
			setting_about_check_new_setting_layout.setVisibility(View.GONE);
		}
		
		setting_microblog_layout = (LinearLayout) findViewById(R.id.setting_microblog_layout);
		setting_facebook_layout = (LinearLayout) findViewById(R.id.setting_facebook_layout);
		setting_twitter_layout = (LinearLayout) findViewById(R.id.setting_twitter_layout);
		
		// The social links depend on the device language. Any language code containing "zh" shows
		// only the microblog row, and every other language shows the Facebook, Twitter and Google+
		// rows.
		String language = Locale.getDefault().getLanguage();
		if(language!=null){
			if(language.contains("zh")){
				setting_microblog_layout.setVisibility(View.VISIBLE);
				setting_facebook_layout.setVisibility(View.GONE);
				setting_twitter_layout.setVisibility(View.GONE);
				setting_google_plus.setVisibility(View.GONE);
			}else{
				setting_microblog_layout.setVisibility(View.GONE);
				setting_facebook_layout.setVisibility(View.VISIBLE);
				setting_twitter_layout.setVisibility(View.VISIBLE);
				setting_google_plus.setVisibility(View.VISIBLE);
			}
		}

		setting_fo_show_hidden_checkbox = (CheckBox) findViewById(R.id.setting_fo_show_hidden_checkbox);
		setting_fo_create_thumb_checkbox = (CheckBox) findViewById(R.id.setting_fo_create_thumb_checkbox);
		setting_fo_not_scan_less_than_1m_checkbox = (CheckBox) findViewById(R.id.setting_fo_not_scan_less_than_1m_checkbox);
		setting_fo_scan_type_layout = (LinearLayout) findViewById(R.id.setting_fo_scan_type_layout);
		setting_fo_scan_type_summary = (TextView) findViewById(R.id.setting_fo_scan_type_summary);
		setting_fo_scrolling_display_video_name_checkbox = (CheckBox) findViewById(R.id.setting_fo_scrolling_display_video_name_checkbox);
		setting_fo_double_click_to_exit_checkbox = (CheckBox) findViewById(R.id.setting_fo_double_click_to_exit_checkbox);
		setting_fo_kill_process_after_exit_checkbox = (CheckBox) findViewById(R.id.setting_fo_kill_process_after_exit_checkbox);
		setting_fo_display_format_name_checkbox = (CheckBox) findViewById(R.id.setting_fo_display_format_name_checkbox);
		setting_fo_home_key_setting_layout = (LinearLayout) findViewById(R.id.setting_fo_home_key_setting_layout);
		setting_fo_home_key_setting_summary = (TextView) findViewById(R.id.setting_fo_home_key_setting_summary);
		setting_fo_language_key_setting_layout = (LinearLayout) findViewById(R.id.setting_fo_language_key_setting_layout);
		setting_fo_language_key_setting_summary = (TextView) findViewById(R.id.setting_fo_language_key_setting_summary);
		setting_fo_display_history_layout = (LinearLayout) findViewById(R.id.setting_fo_display_history_layout);
		setting_fo_display_history_checkbox = (CheckBox) findViewById(R.id.setting_fo_display_history_checkbox);
		

		setting_fo_show_hidden_checkbox.setChecked(dataSetting
				.isShowHidenFile());
		setting_fo_create_thumb_checkbox.setChecked(dataSetting
				.isCreate_thumbnail());
		setting_fo_not_scan_less_than_1m_checkbox.setChecked(dataSetting
				.isNotScanLessThan1M());

		setting_fo_display_history_checkbox.setChecked(dataSetting
				.isShowHistory());

		// These summaries index the arrays with stored indexes and no bounds check, so a stored
		// index must be within the array built in initData.
		setting_fo_scan_type_summary
				.setText(scanTypeSettingArray[dataSetting
						.getScanTypeSettingIndex()]);
		setting_fo_scan_type_layout.setOnClickListener(onClickListener);
		setting_fo_scrolling_display_video_name_checkbox.setChecked(dataSetting
				.isScrollingDisplayVideoName());
		setting_fo_double_click_to_exit_checkbox.setChecked(dataSetting
				.isDoubleClickToExit());
		setting_fo_kill_process_after_exit_checkbox.setChecked(dataSetting
				.isKillProcessAfterExit());
		setting_fo_display_format_name_checkbox.setChecked(dataSetting
				.isShowFormatName());
		setting_fo_home_key_setting_summary
				.setText(homeKeySettingArray[dataSetting
						.getHomeKeySettingIndex()]);
		setting_fo_language_key_setting_summary
				.setText(languageKeySettingArray[dataSetting
						.getLanguageKeySettingIndex()]);
		setting_fo_home_key_setting_layout.setOnClickListener(onClickListener);
		setting_fo_language_key_setting_layout.setOnClickListener(onClickListener);
		setting_fo_display_history_layout.setOnClickListener(onClickListener);

		setting_fo_show_hidden_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_create_thumb_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_not_scan_less_than_1m_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_scrolling_display_video_name_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_double_click_to_exit_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_kill_process_after_exit_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_display_format_name_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_display_history_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
		
		// The home-key row is bound and listened to but always hidden, so its dialog cannot be
		// opened from this screen.
		setting_fo_home_key_setting_layout.setVisibility(View.GONE);

		setting_soft_default_checkbox = (CheckBox) findViewById(R.id.setting_soft_default_checkbox);
		setting_play_after_screenoff_checkbox = (CheckBox) findViewById(R.id.setting_play_after_screenoff_checkbox);
		setting_play_close_screen_rotation_checkbox = (CheckBox) findViewById(R.id.setting_play_close_screen_rotation_checkbox);
		setting_play_speed = (CheckBox) findViewById(R.id.setting_play_speed);
		setting_play_screen_rotation_layout = (LinearLayout) findViewById(R.id.setting_play_screen_rotation_layout);
		setting_multi_window_play_layout = (LinearLayout) findViewById(R.id.setting_multi_window_play_layout);
		setting_volume_key_setting_layout = (LinearLayout) findViewById(R.id.setting_volume_key_setting_layout);
		setting_save_volume_brightness_layout = (LinearLayout) findViewById(R.id.setting_save_volume_brightness_layout);
		setting_fast_forward_time_layout = (LinearLayout) findViewById(R.id.setting_fast_forward_time_layout);
		setting_play_speed_layout = (LinearLayout) findViewById(R.id.setting_play_speed_layout);
		
		setting_progress_style_layout = (LinearLayout) findViewById(R.id.setting_progress_style_layout);

		setting_volume_key_setting_summary = (TextView) findViewById(R.id.setting_volume_key_setting_summary);
		setting_save_volume_brightness_summary = (TextView) findViewById(R.id.setting_save_volume_brightness_summary);
		setting_screen_rotation_key_summary = (TextView) findViewById(R.id.setting_screen_rotation_key_summary);
		setting_progress_style_summary = (TextView) findViewById(R.id.setting_progress_style_summary);
		setting_fast_forward_time_summary = (TextView) findViewById(R.id.setting_fast_forward_time_summary);

		// The progress-style row is always hidden. Its summary is still filled in below from the
		// stored index.
		setting_progress_style_layout.setVisibility(View.GONE);
		
		// A stored rotation index past the three options is reset to 1 before use. For example, a
		// stored 5 becomes 1, and the summary shows the landscape label instead of throwing.
		if(dataSetting.getScreenRotationSettingIndex()>= screenRotationSettingArray.length){
			dataSetting.setScreenRotationSettingIndex(1);
		}
		setting_screen_rotation_key_summary
				.setText(screenRotationSettingArray[dataSetting
						.getScreenRotationSettingIndex()]);
		// The summary is the stored number followed by a unit string. For example, a stored 10
		// shows as "10" plus the dialog_fast_forward_time text.
		setting_fast_forward_time_summary.setText(dataSetting
				.getFastForWardTime() + getString(R.string.dialog_fast_forward_time));
		setting_volume_key_setting_summary
				.setText(volumeKeySettingArray[dataSetting
						.getVolumeKeySettingIndex()]);
		setting_save_volume_brightness_summary
				.setText(brightnessSaveSettingArray[dataSetting
						.getBrightnessSaveSettingIndex()]);
		setting_progress_style_summary
				.setText(progressStyleArray[dataSetting.getProgressStyleIndex()]);

		setting_play_screen_rotation_layout
				.setOnClickListener(onClickListener);
		setting_multi_window_play_layout.setOnClickListener(onClickListener);
		setting_volume_key_setting_layout.setOnClickListener(onClickListener);
		setting_save_volume_brightness_layout
				.setOnClickListener(onClickListener);
		setting_fast_forward_time_layout.setOnClickListener(onClickListener);
		setting_play_speed_layout.setOnClickListener(onClickListener);
		
		setting_progress_style_layout.setOnClickListener(onClickListener);

		setting_soft_default_checkbox.setChecked(dataSetting
				.isSoftDecodeDefault());
		setting_play_after_screenoff_checkbox.setChecked(dataSetting
				.isPlayAfterScreenOff());
		setting_play_close_screen_rotation_checkbox.setChecked(dataSetting
				.isLockScreenOrientation());
		setting_play_speed.setChecked(dataSetting.isSavePlaySpeed());

		setting_soft_default_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_play_after_screenoff_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_play_close_screen_rotation_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_play_speed.setOnCheckedChangeListener(onCheckedChangeListener);

		setting_just_show_media_file_checkbox = (CheckBox) findViewById(R.id.setting_just_show_media_file_checkbox);
		setting_select_path_layout = (LinearLayout) findViewById(R.id.setting_select_path_layout);
		setting_media_format_layout = (LinearLayout) findViewById(R.id.setting_media_format_layout);
		setting_download_manager_layout = (LinearLayout) findViewById(R.id.setting_download_manager_layout);
		setting_clear_media = (TextView) findViewById(R.id.setting_clear_media);
		setting_clear_play_record = (TextView) findViewById(R.id.setting_clear_play_record);
		setting_clear_media_path = (TextView) findViewById(R.id.setting_clear_media_path);
		setting_clear_media_all = (TextView) findViewById(R.id.setting_clear_media_all);

		setting_just_show_media_file_checkbox.setChecked(dataSetting
				.isJustShowMediaFile());

		setting_select_path_layout.setOnClickListener(onClickListener);
		setting_media_format_layout.setOnClickListener(onClickListener);
		setting_download_manager_layout.setOnClickListener(onClickListener);
		setting_clear_media.setOnClickListener(onClickListener);
		setting_clear_play_record.setOnClickListener(onClickListener);
		setting_clear_media_path.setOnClickListener(onClickListener);
		setting_clear_media_all.setOnClickListener(onClickListener);

		setting_just_show_media_file_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		 // When opened for About only, the other panels are hidden again and initAbout switches to
		 // the About panel. The customer service, business and social sections are then removed,
		 // so only the version-related rows remain.
		 if (isOpenAbout) {
			 setting_file_and_operation.setVisibility(View.GONE);
			 setting_play.setVisibility(View.GONE);
			 setting_media_and_download.setVisibility(View.GONE);
			 initAbout();
			 setting_about_customer_service.setVisibility(View.GONE);
			 setting_about_business.setVisibility(View.GONE);
			 setting_about_social.setVisibility(View.GONE);
		 }

	}

	/**
	 * Loads the shared settings object and builds the localized label arrays. Each array position
	 * is the value stored in DataSetting for that option. Reordering entries would change what
	 * existing stored indexes mean.
	 */
	void initData() {
		localDataManager = LocalDataManager.getInstance(this);
		dataSetting = localDataManager.getSetting();
		homeKeySettingArray = new String[] {
				getString(R.string.setting_operation_suspension_window_play),
				getString(R.string.setting_operation_stop_play),
				getString(R.string.setting_operation_nothing_to_do),
				getString(R.string.setting_operation_play_audio) };
		
		// Has 31 entries, and position i must match case i in changeLanguageConfig. For example,
		// index 3 is the English label here and Locale.ENGLISH there.
		languageKeySettingArray = new String[] {
				getString(R.string.setting_operation_language_default),
				getString(R.string.setting_operation_language_cn),
				getString(R.string.setting_operation_language_tw),
				getString(R.string.setting_operation_language_en),
				getString(R.string.setting_operation_language_ja),
				getString(R.string.setting_operation_language_pt),
				getString(R.string.setting_operation_language_da),
				getString(R.string.setting_operation_language_tr),
				getString(R.string.setting_operation_language_fi),
				getString(R.string.setting_operation_language_de),
				getString(R.string.setting_operation_language_nl),
				getString(R.string.setting_operation_language_vi),
				getString(R.string.setting_operation_language_es),
				getString(R.string.setting_operation_language_ru),
				getString(R.string.setting_operation_language_it),
				getString(R.string.setting_operation_language_uk),
				getString(R.string.setting_operation_language_sv),
				getString(R.string.setting_operation_language_in),
				getString(R.string.setting_operation_language_ar),
				getString(R.string.setting_operation_language_ko),
				getString(R.string.setting_operation_language_fr),
				getString(R.string.setting_operation_language_bg),
				getString(R.string.setting_operation_language_pl),
				getString(R.string.setting_operation_language_fa),
				getString(R.string.setting_operation_language_cs),
				getString(R.string.setting_operation_language_ro),
				getString(R.string.setting_operation_language_bn),
				getString(R.string.setting_operation_language_sr),
				getString(R.string.setting_operation_language_sk),
				getString(R.string.setting_operation_language_el),
				getString(R.string.setting_operation_language_hu)
		};
		
		volumeKeySettingArray = new String[] {
				getString(R.string.setting_play_volume_key_setting_volume),
				getString(R.string.setting_play_volume_key_setting_progress) };
		progressStyleArray = new String[] {
				getString(R.string.setting_play_progress_style_normal),
				getString(R.string.setting_play_progress_style_thumbnail) };
		brightnessSaveSettingArray = new String[] {
				getString(R.string.setting_play_save_volume_brightness_system),
				getString(R.string.setting_play_save_volume_brightness_single),
				getString(R.string.setting_play_save_volume_brightness_last) };
		// Position 1 is the landscape label, which is the fallback that initViews uses for an
		// out-of-range stored rotation index.
		screenRotationSettingArray = new String[] {
				getString(R.string.setting_play_screen_rotation_auto),
				getString(R.string.setting_play_screen_rotation_land),
				getString(R.string.setting_play_screen_rotation_por) };
		scanTypeSettingArray = new String[] {
				getString(R.string.setting_title_scan_type_all),
				getString(R.string.setting_title_scan_type_video),
				getString(R.string.setting_title_scan_type_audio) };
	}

	/**
	 * Handles the hardware back key the same way as the title-bar back button. Universal builds
	 * and the main menu save and set the result, then let super finish the activity. On a
	 * second-level panel, the key returns to the menu and is consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(PlayerInfo.getPlayerInfo(this).isUniversal()){
				stop();
			}else{
				if (!setting_main.isShown()) {
					back();
					return true;
				} else {
					stop();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Persists the settings and puts the three change flags on the launching intent as RESULT_OK.
	 * Each exit path calls this just before finishing, so the caller receives the flags.
	 */
	void stop() {
		localDataManager.saveSetting(this);
		Intent intent = getIntent();
		intent.putExtra(key_of_data_cleaned, hasDataCleared);
		intent.putExtra(key_of_media_format_changed, hasMediaFormatChanged);
		intent.putExtra(key_of_media_data_changed, hasMediaDataChanged);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Leaves a second-level panel: shows the main menu, hides the panel recorded in
	 * currentSecondLevelView and restores the main title.
	 */
	void back() {

		setting_main.setVisibility(View.VISIBLE);
		currentSecondLevelView.setVisibility(View.GONE);
		title.setText(getString(R.string.setting_title));
	}

	/**
	 * Switches to the About panel and shows the installed version name and publish time from a new
	 * PlayerInfo instance. Like the other initX methods, it hides the current panel and the menu,
	 * shows its own panel and records it as current.
	 */
	void initAbout() {
		PlayerInfo playerInfo = new PlayerInfo(this);
		currentSecondLevelView.setVisibility(View.GONE);
		setting_main.setVisibility(View.GONE);
		setting_about.setVisibility(View.VISIBLE);
		currentSecondLevelView = setting_about;
		setting_about_current_version_code.setText(playerInfo.versionName);
		setting_about_update_time.setText(playerInfo.publishTime);
		
		title.setText(getString(R.string.setting_main_about));
	}

	void initFileAndOperation() {
		currentSecondLevelView.setVisibility(View.GONE);
		setting_main.setVisibility(View.GONE);
		setting_file_and_operation.setVisibility(View.VISIBLE);
		currentSecondLevelView = setting_file_and_operation;
		title.setText(getString(R.string.setting_main_file_and_operation));
	}

	void initPlayAndSubtitle() {
		currentSecondLevelView.setVisibility(View.GONE);
		setting_main.setVisibility(View.GONE);
		setting_play.setVisibility(View.VISIBLE);
		currentSecondLevelView = setting_play;
		
		title.setText(getString(R.string.setting_main_player));
	}

	void initMediaAndDownload() {
		currentSecondLevelView.setVisibility(View.GONE);
		setting_main.setVisibility(View.GONE);
		setting_media_and_download.setVisibility(View.VISIBLE);
		currentSecondLevelView = setting_media_and_download;
		
		title.setText(getString(R.string.setting_main_media_and_download));
	}

	/**
	 * Opens the FAQ page in FAQNewActivity. The page URL goes in the "data_url_key" extra, and a
	 * language code containing "zh" selects the Chinese page.
	 */
	void initHelp() {
		Intent intent = new Intent(SettingActivity.this,
				FAQNewActivity.class);
		
		String url= "http://www.vendor.example/help_new/faq_en.html";
		if(Locale.getDefault().getLanguage().contains("zh")){
			url = "http://www.vendor.example/help_new/faq_ch.html";
		}
		intent.putExtra("data_url_key",
				url);
		startActivity(intent);
	}

	/**
	 * Shows the changelog page in the same in-app viewer as the FAQ.
	 */
	void initChangelog() {
		Intent intent = new Intent(SettingActivity.this,
				FAQNewActivity.class);
		String url = "http://vendor.example/index.php?m=soft&a=update";
		intent.putExtra("data_url_key",
				url);
		startActivity(intent);
	}

	void initFeedback() {
		Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * One listener serves every clickable view, matched by identity. Menu entries switch panels,
	 * option rows open dialogs whose results come back through dialogActionListener, and the
	 * remaining rows launch other activities or external intents.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The title-bar back button follows the same rules as onKeyDown, but calls finish()
			// itself because no super call does it here.
			if (back == v) {
				if(PlayerInfo.getPlayerInfo(SettingActivity.this).isUniversal()){
					stop();
					finish();
				}else{
					if (!setting_main.isShown()) {
						back();
					} else {
						stop();
						finish();
					}
				}
			} else if (v == setting_main_about) {
				initAbout();
			} else if (v == setting_main_file_and_operation) {
				initFileAndOperation();
			} else if (v == setting_main_play) {
				initPlayAndSubtitle();
			} else if (v == setting_main_media_and_download) {
				initMediaAndDownload();
			} else if (v == setting_main_help) {
				initHelp();
			} else if (v == setting_main_feedback) {
				initFeedback();
			} 
			else if (v == setting_about_changelog_layout) {
				initChangelog();
			} else if (v == setting_about_check_new_version_layout) {
				// If the stored update data already reports a newer appVersion, the download opens
				// at once with no network call. For example, installed 40 and stored 42 opens the
				// download. Otherwise, with no network a toast is shown, and with a network a GET
				// is sent to the version-check URL.
				if (versionCode < dataSetting.getDataUpdate().appVersion) {
					downloadNewVersion(dataSetting.getDataUpdate());
				} else if(!GlobalNetUtils.isNetworkEnable(SettingActivity.this)){
					Toast.makeText(SettingActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				} else {
					SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
							"GET",
							GlobalNetUtils.getCheckNewVersionUrl(SettingActivity.this),
							null);
					simpleNetAsyncTask.simpleNetListener = simpleNetListener;
					// From Honeycomb on, plain execute() runs AsyncTasks one at a time.
					// executeOnExecutor with the thread pool lets this request run in parallel
					// with other tasks. The reply arrives in simpleNetListener.onFinish.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						simpleNetAsyncTask
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, "");
					else
						simpleNetAsyncTask.execute("");
				}
			} else if (v == setting_about_check_new_setting_layout) {
			} else if (v == setting_about_share_app_layout) {
				// Logs a share event, then shares a store link as plain text through the system
				// chooser. The default is shareUrl, which onCreate may replace; noplug and noad
				// builds use their own links. Any failure to start the chooser is ignored.
				LocalDataLib.getInstance(SettingActivity.this).addCustomEvent("setting_share", 1, 0);
				String marketUrl = shareUrl;
				if (PlayerInfo.getPlayerInfo(SettingActivity.this).isNoplug())
					marketUrl = "https://play.google.com/store/apps/details?id=com.talrolio.android.nil.noplug";
				else if (PlayerInfo.getPlayerInfo(SettingActivity.this)
						.isNoad())
					marketUrl = "https://play.google.com/store/apps/details?id=com.talrolio.android.nil.noad";
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, marketUrl);
					startActivity(Intent.createChooser(
							shareIntent,
							getResources().getString(
									R.string.setting_about_share_app)));
				} catch (Exception e) {
				}
			} else if (v == setting_about_tel_layout) {
				// ACTION_DIAL only opens the dialer with the number filled in and places no call.
				// A failure to start it, such as no dialer app, is ignored.
				Intent dialIntent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ getString(R.string.setting_about_tel_)));
				try {
					startActivity(dialIntent);
				} catch (Exception e) {
				}
			} else if (v == setting_about_business_tel_layout) {
				Intent dialIntent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ getString(R.string.setting_about_tel_business)));
				try {
					startActivity(dialIntent);
				} catch (Exception e) {
				}
			} else if (v == setting_home_page) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.setting_about_homepage_)));
				startActivity(intent);
			} else if (v == setting_microblog) {
				openMicroblog();
			} else if (v == setting_facebook) {
				openFacebook();
			} else if (v == setting_twitter) {
				openTwitter();
			} else if (v == setting_google_plus) {
				openGooglePlus();
			} 

			else if (v == setting_fo_home_key_setting_layout) {
				// Each single-choice dialog is created with the current stored index preselected
				// and a dialog id. dialogActionListener uses that id to tell which setting the
				// chosen index belongs to.
				homeKeySettingDialog = new DialogSingleChoice(
						SettingActivity.this, homeKeySettingArray,
						dataSetting.getHomeKeySettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_HOME_KEY);
				homeKeySettingDialog
						.setDialogActionListener(dialogActionListener);
				homeKeySettingDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_operation_home_key_setting));
				homeKeySettingDialog.showDialog();
			} else if (v == setting_multi_window_play_layout) {

			} else if (v == setting_volume_key_setting_layout) {
				volumeKeyDialog = new DialogSingleChoice(SettingActivity.this,
						volumeKeySettingArray, dataSetting
								.getVolumeKeySettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_VOLUME_KEY);
				volumeKeyDialog.setDialogActionListener(dialogActionListener);
				volumeKeyDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_play_volume_key_setting));
				volumeKeyDialog.showDialog();
			} else if (v == setting_save_volume_brightness_layout) {
				brightnessSaveSettingDialog = new DialogSingleChoice(
						SettingActivity.this, brightnessSaveSettingArray,
						dataSetting.getBrightnessSaveSettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_BRIGHTNESS_SAVE);
				brightnessSaveSettingDialog
						.setDialogActionListener(dialogActionListener);
				brightnessSaveSettingDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_play_save_volume_brightness));
				brightnessSaveSettingDialog.showDialog();
			} else if (v == setting_play_screen_rotation_layout) {
				screenRotationSettingDialog = new DialogSingleChoice(
						SettingActivity.this, screenRotationSettingArray,
						dataSetting.getScreenRotationSettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_SCREEN_ROTATION);
				screenRotationSettingDialog
						.setDialogActionListener(dialogActionListener);
				screenRotationSettingDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_play_screen_rotation_key_setting));
				screenRotationSettingDialog.showDialog();
			} else if (v == setting_fast_forward_time_layout) {
				// The fast-forward dialog is set up with speed jump interval turned off and the
				// stored time as its start value. On OK it returns the new time under
				// "DATA_KEY_TIME".
				fastForwardTime = new DialogFastForwardTime(SettingActivity.this);
				fastForwardTime.setTitle(getResources().getString(R.string.setting_jump_interval));
				fastForwardTime.setSpeedJumpInterval(false);
				fastForwardTime.setTime(dataSetting.getFastForWardTime());
				fastForwardTime.setDialogActionListener(dialogActionListener);
				fastForwardTime.showDialog();
			}

			else if (v == setting_progress_style_layout) {
				progressStyleDialog = new DialogSingleChoice(
						SettingActivity.this, progressStyleArray, dataSetting
								.getProgressStyleIndex(),
						DialogLibBase.DIALOG_ID_SETTING_PROGRESS_STYLE);
				progressStyleDialog
						.setDialogActionListener(dialogActionListener);
				progressStyleDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_play_progress_style));
				progressStyleDialog.showDialog();
			}

			else if (v == setting_select_path_layout) {
				// Request code 102 ties this launch to the check in onActivityResult.
				Intent intent = new Intent(SettingActivity.this,
						ActivityFileBrowser.class);
				startActivityForResult(intent, 102);
			} else if (v == setting_media_format_layout) {
				Intent intent = new Intent(SettingActivity.this,
						MediaFormatActivity.class);
				startActivity(intent);
			} else if (v == setting_download_manager_layout) {

			} else if (v == setting_clear_media) {
				// Each clear row only records its clear type and asks for confirmation. The data
				// is deleted only when the dialog's OK reaches the DIALOG_ID_DELETE branch of
				// dialogActionListener.
				showClearDialog(
						getString(R.string.setting_media_clear_media_dialog_msg),
						clear_type_media_library);
			} else if (v == setting_clear_play_record) {
				showClearDialog(
						getString(R.string.setting_media_clear_play_record_dialog_msg),
						clear_type_media_record);
			} else if (v == setting_clear_media_path) {
				showClearDialog(
						getString(R.string.setting_media_clear_media_path_dialog_msg),
						clear_type_media_path);
			}else if (v == setting_clear_media_all) {
				showClearDialog(
						getString(R.string.setting_media_clear_all_dialog_msg),
						clear_type_media_all);
			}

			else if (v == setting_play_speed_layout) {

			}else if (v == setting_fo_language_key_setting_layout) {
				languageKeySettingDialog = new DialogSingleChoice(
						SettingActivity.this, languageKeySettingArray,
						dataSetting.getLanguageKeySettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_LANGUAGE_KEY);
				languageKeySettingDialog
						.setDialogActionListener(dialogActionListener);
				languageKeySettingDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_operation_language_key_setting));
				languageKeySettingDialog.showDialog();
			} else if (v == setting_fo_scan_type_layout) {
				scanTypeSettingDialog = new DialogSingleChoice(
						SettingActivity.this, scanTypeSettingArray,
						dataSetting.getScanTypeSettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_SCAN_TYPE_KEY);
				scanTypeSettingDialog
						.setDialogActionListener(dialogActionListener);
				scanTypeSettingDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_title_scan_type));
				scanTypeSettingDialog.showDialog();
			}else if(setting_fo_display_history_layout == v){
				// Tapping the whole history row flips its checkbox. The flip fires
				// onCheckedChangeListener, which stores the new value, so the row and the checkbox
				// stay in step.
				setting_fo_display_history_checkbox.setChecked(setting_fo_display_history_checkbox.isChecked()?false:true);
			}
		}
	};

	/**
	 * Default share link. onCreate overwrites it when online config supplies a non-empty value.
	 */
	String shareUrl = "http://www.vendor.example/index.php?m=soft&a=download";
	
	/**
	 * Writes each checkbox change straight into dataSetting, in memory. It is persisted later by
	 * saveSetting in onPause, stop or changeLanguage.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView == setting_fo_show_hidden_checkbox) {
				dataSetting.setShowHidenFile(isChecked);
			} else if (buttonView == setting_fo_create_thumb_checkbox) {
				dataSetting.setCreate_thumbnail(isChecked);
			} else if (buttonView == setting_fo_not_scan_less_than_1m_checkbox) {
				// The XOR is true only when the new state differs from the stored one, so
				// re-checking an already checked box raises no flag. The size limit is set to
				// match: 1048576 (1024×1024) when checked and 10240 (10×1024) when cleared.
				if(dataSetting.isNotScanLessThan1M()^isChecked)
					hasMediaFormatChanged = true;
				dataSetting.setNotScanLessThan1M(isChecked);
				if(isChecked){
					dataSetting.setMax_file_size(1048576);
				}else{
					dataSetting.setMax_file_size(10240);
				}
			}  else if (buttonView == setting_fo_scrolling_display_video_name_checkbox) {
				dataSetting.setScrollingDisplayVideoName(isChecked);
			} else if (buttonView == setting_fo_double_click_to_exit_checkbox) {
				dataSetting.setDoubleClickToExit(isChecked);
			} else if (buttonView == setting_fo_kill_process_after_exit_checkbox) {
				dataSetting.setKillProcessAfterExit(isChecked);
			} else if (buttonView == setting_soft_default_checkbox) {
				dataSetting.setSoftDecodeDefault(isChecked);
			} else if (buttonView == setting_screen_rotation_checkbox) {
				dataSetting.setScreenRotation(isChecked);
			} else if (buttonView == setting_save_volume_brightness_checkbox) {
				dataSetting.setSavedBrightAndVolume(isChecked);
			} else if (buttonView == setting_play_after_screenoff_checkbox) {
				dataSetting.setPlayAfterScreenOff(isChecked);
			} else if (buttonView == setting_play_close_screen_rotation_checkbox) {
				dataSetting.setLockScreenOrientation(isChecked);
			} else if (buttonView == setting_just_show_media_file_checkbox) {
				dataSetting.setJustShowMediaFile(isChecked);
			} else if (buttonView == setting_about_check_new_setting_checkbox) {
				dataSetting.setCheckNewOnlyWithWifi(isChecked);
			} else if (buttonView == setting_play_speed) {
				dataSetting.setSavePlaySpeed(isChecked);
			} else if(buttonView == setting_fo_display_format_name_checkbox){
				dataSetting.setShowFormatName(isChecked);
			}else if(setting_fo_display_history_checkbox == buttonView){
				dataSetting.setShowHistory(isChecked);
			}

		}
	};

	/**
	 * Receives results from every dialog this screen opens. An OK that carries a select index
	 * updates the matching single-choice setting and its summary. Otherwise, an OK is handled as a
	 * clear confirmation or a fast-forward time. A cancel matters only for the new-version dialog.
	 */
	DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
		@Override
		public void onAction(int dialogCode, int actionCode,
				HashMap<String, Object> data) {
			// ACTION_ID_OK is a confirmation. Single-choice dialogs send
			// DIALOG_DATA_KEY_SELECT_INDEX. The DIALOG_ID_DELETE and DIALOG_ID_FAST_FORWARD branches are reached only when data
			// is null or lacks that key.
			if (actionCode == DialogLibBase.ACTION_ID_OK) {
				if (data != null
						&& data.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
					// The index arrives as an Object and is parsed from its string form. Each
					// summary is then read back through the getter, so it shows exactly what was
					// stored.
					int selectIndex = GlobalUtils.parseInt(data.get(
							"DIALOG_DATA_KEY_SELECT_INDEX")
							.toString());
					// Each code matches the one passed when the dialog was created in
					// onClickListener: DIALOG_ID_SETTING_HOME_KEY, DIALOG_ID_SETTING_LANGUAGE_KEY, DIALOG_ID_SETTING_VOLUME_KEY,
					// DIALOG_ID_SETTING_PROGRESS_STYLE, DIALOG_ID_SETTING_BRIGHTNESS_SAVE, DIALOG_ID_SETTING_SCREEN_ROTATION, DIALOG_ID_SETTING_SCAN_TYPE_KEY.
					if (dialogCode == DialogLibBase.DIALOG_ID_SETTING_HOME_KEY) {
						dataSetting.setHomeKeySettingIndex(selectIndex);
						setting_fo_home_key_setting_summary
								.setText(homeKeySettingArray[dataSetting
										.getHomeKeySettingIndex()]);
					} else if (dialogCode == DialogLibBase.DIALOG_ID_SETTING_LANGUAGE_KEY) {
						dataSetting.setLanguageKeySettingIndex(selectIndex);
						setting_fo_language_key_setting_summary
								.setText(languageKeySettingArray[dataSetting
								        .getLanguageKeySettingIndex()]);
						// Picking a language saves the settings and restarts the app, so code
						// after this call in the branch may never matter.
						changeLanguage(SettingActivity.this);
					} else if (dialogCode == DialogLibBase.DIALOG_ID_SETTING_VOLUME_KEY) {

						dataSetting.setVolumeKeySettingIndex(selectIndex);
						setting_volume_key_setting_summary
								.setText(volumeKeySettingArray[dataSetting
										.getVolumeKeySettingIndex()]);
					} else if (dialogCode == DialogLibBase.DIALOG_ID_SETTING_PROGRESS_STYLE) {
						dataSetting.setProgressStyleIndex(selectIndex);
						setting_progress_style_summary
								.setText(progressStyleArray[dataSetting
										.getProgressStyleIndex()]);
					} else if (dialogCode == DialogLibBase.DIALOG_ID_SETTING_BRIGHTNESS_SAVE) {
						dataSetting.setBrightnessSaveSettingIndex(selectIndex);
						setting_save_volume_brightness_summary
								.setText(brightnessSaveSettingArray[dataSetting
										.getBrightnessSaveSettingIndex()]);
					} else if (dialogCode == DialogLibBase.DIALOG_ID_SETTING_SCREEN_ROTATION) {
						dataSetting.setScreenRotationSettingIndex(selectIndex);
						setting_screen_rotation_key_summary
								.setText(screenRotationSettingArray[dataSetting
										.getScreenRotationSettingIndex()]);
					} else if (dialogCode == DialogLibBase.DIALOG_ID_SETTING_SCAN_TYPE_KEY) {
						// The format flag is raised only when the scan type actually changes. For
						// example, choosing video when audio was stored sets it, while choosing
						// the same type again does not.
						if(dataSetting.getScanTypeSettingIndex() != selectIndex)
							hasMediaFormatChanged = true;
						dataSetting.setScanTypeSettingIndex(selectIndex);
						setting_fo_scan_type_summary.setText(scanTypeSettingArray[dataSetting.getScanTypeSettingIndex()]);
					}
				} else if (dialogCode == DialogLibBase.DIALOG_ID_DELETE) {
					// clearType was stored by showClearDialog. Clearing the library marks media
					// data changed. Clearing play records sets no flag. Clearing paths wipes all
					// local data and sets hasDataCleared. Clearing all does the same and also
					// deletes the thumbnail files.
					if (clearType == SettingActivity.clear_type_media_library) {
						hasMediaDataChanged = true;
						localDataManager.cleanAllMedia(SettingActivity.this);
						Toast.makeText(
								SettingActivity.this,
								getString(R.string.setting_media_clear_successful),
								Toast.LENGTH_SHORT).show();
					} else if (clearType == SettingActivity.clear_type_media_record) {
						localDataManager
								.cleanAllPlayRecord(SettingActivity.this);
						Toast.makeText(
								SettingActivity.this,
								getString(R.string.setting_media_clear_successful),
								Toast.LENGTH_SHORT).show();
					} else if (clearType == SettingActivity.clear_type_media_path) {
						hasDataCleared = true;
						localDataManager.cleanAll(SettingActivity.this);
						Toast.makeText(
								SettingActivity.this,
								getString(R.string.setting_media_clear_successful),
								Toast.LENGTH_SHORT).show();
					}else if (clearType == SettingActivity.clear_type_media_all) {
						hasDataCleared = true;
						localDataManager.cleanAll(SettingActivity.this);
						cleanAllThumbnails();
						Toast.makeText(
								SettingActivity.this,
								getString(R.string.setting_media_clear_successful),
								Toast.LENGTH_SHORT).show();
					}
				}else if(dialogCode==DialogLibBase.DIALOG_ID_FAST_FORWARD){
					// The dialog returns an Integer under "DATA_KEY_TIME". The summary is rebuilt
					// in the same number-plus-unit form used in initViews.
					dataSetting.setFastForWardTime((Integer)data.get("DATA_KEY_TIME"));
					setting_fast_forward_time_summary.setText(dataSetting
							.getFastForWardTime() + getString(R.string.dialog_fast_forward_time));
				}

			} else if (actionCode == DialogLibBase.ACTION_ID_CANCEL) {
				// DIALOG_ID_NEW_VERSION is handled as the new-version response. Only a true DATA_KEY_UPDATE_LATER
				// moves the next reminder time.
				if (dialogCode == DialogLibBase.DIALOG_ID_NEW_VERSION) {
					if (data != null
							&& data.containsKey("DATA_KEY_UPDATE_LATER")) {
						boolean isUpdateLater = GlobalUtils.parseBoolean(data
								.get("DATA_KEY_UPDATE_LATER").toString());
						if (isUpdateLater) {
							// The time is first set to 24 hours from now, then replaced by the
							// local midnight that starts tomorrow. For example, at 15:30 on day D,
							// the calendar moves to D+1 15:30; formatting as yyyy-MM-dd and
							// parsing back drops the time, giving D+1 00:00. If parsing fails, the
							// 24-hour value is kept.
							long currentTime = System.currentTimeMillis()
									+ 24 * 3600 * 1000;

							// remind again from the start of tomorrow
							Calendar cal = Calendar.getInstance();
							cal.add(Calendar.DAY_OF_MONTH, +1);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							try {
								Date day = sdf.parse(sdf
										.format(cal.getTime()));
								currentTime = day.getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// Stored in memory and persisted with the other settings on the next
							// saveSetting.
							dataSetting.setLastUpdateTime(currentTime);
						}
					}
				}
			}
		}
	};

	/**
	 * Handles the version-check request started from the About panel. Only onFinish does any work.
	 */
	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
		@Override
		public void onProgressUpdate(float percent) {
		}

		@Override
		public void onPre() {
		}

		// Parses the reply as DataUpdate and swallows any parse error. A newer appVersion opens
		// the new-version dialog, whose cancel goes to dialogActionListener. The parse result then
		// replaces the stored update data, and the About label is refreshed from it.
		@Override
		public void onFinish(String result) {
			Gson gson = new Gson();
			DataUpdate dataUpdate = null;
			try {
				dataUpdate = gson.fromJson(result, DataUpdate.class);
			} catch (Exception e) {
			}
			if (dataUpdate != null) {
				if (dataUpdate.appVersion > versionCode) {
					DialogNewVersion dialogNewVersion = new DialogNewVersion(
							SettingActivity.this, dataUpdate);
					dialogNewVersion.setDialogActionListener(dialogActionListener);
					dialogNewVersion.showDialog();
				}
			}
			dataSetting.setDataUpdate(dataUpdate);
			
			updateNewVersionNotify();
		}
	};

	/**
	 * Deletes every entry directly inside the thumbnail directory. The getThumbPath call comes
	 * first so that thumb_path is filled in when it is still null. listFiles returns null when the
	 * path is not a readable directory, and then nothing is done. File.delete removes files and
	 * empty directories only.
	 */
	void cleanAllThumbnails() {
		if (MediaLibrary.thumb_path == null)
			MediaLibrary.getThumbPath("test");
		File thumbnailFile = new File(MediaLibrary.thumb_path);
		if (thumbnailFile != null) {
			File[] files = thumbnailFile.listFiles();
			if (files == null)
				return;
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Sets the About label to "got new version" in orange when the stored appVersion is above the
	 * installed code, and to "is newest" in grey otherwise. If either value is -1, the label keeps
	 * its layout text.
	 */
	void updateNewVersionNotify() {
		if (versionCode != -1) {
			if (dataSetting.getDataUpdate().appVersion != -1) {
				if (versionCode < dataSetting.getDataUpdate().appVersion) {
					setting_about_check_new_version
							.setText(getString(R.string.setting_about_got_new_version));
					setting_about_check_new_version
							.setTextColor(getResources()
									.getColor(
											R.color.setting_got_new_color_orange));
				} else {
					setting_about_check_new_version
							.setText(getString(R.string.setting_about_is_newest));
					setting_about_check_new_version
							.setTextColor(getResources()
									.getColor(
											R.color.dialog_video_cut_notify_grey));
				}
			}
		}
	}

	/**
	 * Opens the first download URL in a viewer, and if starting that throws, tries the second one.
	 * The toast is shown in all cases, even when both attempts fail.
	 */
	void downloadNewVersion(DataUpdate dataUpdate) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(dataUpdate.downloadUrl1));
			startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(dataUpdate.downloadUrl2));
				startActivity(intent);
			} catch (Exception ee) {
			}
		}
		Toast.makeText(this,
				getString(R.string.setting_about_start_download_new_version),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The clear action waiting for confirmation, one of the clear_type constants. It is -1 until a
	 * clear row is tapped.
	 */
	int clearType = -1;

	public static final String key_of_clear_type = "key_of_clear_type";

	/**
	 * Records the clear type in the field first, because the confirmation callback gets no type
	 * and reads clearType instead. A later tap replaces it.
	 */
	void showClearDialog(String msg, int clearType) {

		this.clearType = clearType;
		DialogDelete dialogDelete = new DialogDelete(this);
		dialogDelete.setMessage(msg);
		dialogDelete.setDialogActionListener(dialogActionListener);

		dialogDelete.showDialog();
	}
	
	/**
	 * Persists the settings before anything else, because the process is killed below and unsaved
	 * in-memory settings would be lost. It then applies the chosen locale to the resources and
	 * starts MainActivity in a fresh task that clears the existing one.
	 */
	void changeLanguage(Context context){
		localDataManager.saveSetting(this);
		changeLanguageConfig(context);
		
		
		//重新启动MainActivity
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		
		// Ends the process so that every component is rebuilt under the new locale when
		// MainActivity starts.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * Applies the stored language choice to the given context's resources. Index 0 and any index
	 * outside 0–30 fall back to Locale.getDefault(). The indexes match the order of
	 * languageKeySettingArray.
	 */
	public static void changeLanguageConfig(Context context){
		if(context == null)
			return;
		
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		
		// Reads the index through LocalDataManager directly rather than the activity's field, so
		// this static method works with any Context.
		int curLanguageIndex = LocalDataManager.getInstance(context).getSetting().getLanguageKeySettingIndex();
		switch (curLanguageIndex) {
		case 0:
			config.locale = Locale.getDefault();
			break;
		case 1:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 3:
			config.locale = Locale.ENGLISH;
			break;
		case 4:
			config.locale = new Locale("ja","JP");
			break;
		case 5:
			config.locale = new Locale("pt","BR");
			break;
		case 6:
			config.locale = new Locale("da","DK");
			break;
		case 7:
			config.locale = new Locale("tr","TR");
			break;
		case 8:
			config.locale = new Locale("fi","FI");
			break;
		case 9:
			config.locale = new Locale("de","DE");
			break;
		case 10:
			config.locale = new Locale("nl","NL");
			break;
		case 11:
			config.locale = new Locale("vi","VN");
			break;
		case 12:
			config.locale = new Locale("es","ES");
			break;
		case 13:
			config.locale = new Locale("ru","RU");
			break;
		case 14:
			config.locale = new Locale("it","IT");
			break;
		case 15:
			config.locale = new Locale("uk","UA");
			break;
		case 16:
			config.locale = new Locale("sv","SE");
			break;
		case 17:
			config.locale = new Locale("in","ID");
			break;
		case 18:
			config.locale = new Locale("ar","EG");
			break;
		case 19:
			config.locale = new Locale("ko","KR");
			break;
		case 20:
			config.locale = new Locale("fr","FR");
			break;
			
		case 21:
			config.locale = new Locale("bg","BG");
			break;
		case 22:
			config.locale = new Locale("pl","PL");
			break;
		case 23:
			config.locale = new Locale("fa","IR");
			break;
		case 24:
			config.locale = new Locale("cs","CZ");
			break;
		case 25:
			config.locale = new Locale("ro","RO");
			break;
		case 26:
			config.locale = new Locale("bn","BD");
			break;
		case 27:
			config.locale = new Locale("sr","RS");
			break;
		case 28:
			config.locale = new Locale("sk","SK");
			break;
		case 29:
			config.locale = new Locale("el","GR");
			break;
		case 30:
			config.locale = new Locale("hu","HU");
			break;
		default:
			config.locale = Locale.getDefault();
			break;
		}
		// updateConfiguration changes the resources of the context passed in, so strings loaded
		// afterwards use the new locale.
		resources.updateConfiguration(config, dm);
	}
	
	void openMicroblog(){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.setting_about_microblog_)));
		startActivity(intent);
	}
	
	/**
	 * Checks for the Facebook app by asking PackageManager for its package. Lookup throws when the
	 * app is absent, and the web profile URL is used instead. A failure to start either intent is
	 * ignored.
	 */
	void openFacebook(){
		Intent intent ;
		try{     
			getPackageManager().getPackageInfo("com.facebook.katana",0);  
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + "000000000000000")); //Trys to make intent with FB's URI    
		}catch(Exception e){     
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/VendorPage"));     
		}
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same pattern as openFacebook: the Twitter app's URI scheme if its package is installed,
	 * otherwise the web profile. Start failures are ignored.
	 */
	void openTwitter(){
		Intent intent ;
		try{     
			getPackageManager().getPackageInfo("com.twitter.android",0);  
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + "vendor_account"));
		}catch(Exception e){     
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/vendor_account"));     
		}
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Targets the Google+ app's URL gateway activity by explicit class name. If starting it
	 * throws, for example because the app is absent, the web page opens instead.
	 */
	void openGooglePlus(){
		Intent intent = null;
        try{
            intent = new Intent(Intent.ACTION_VIEW); 
            intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity"); 
            intent.putExtra("customAppUri", "000000000000000000000"); 
            startActivity(intent);
        }catch(Exception e){
        	startActivity(new Intent(Intent.ACTION_VIEW,  
            Uri.parse("https://plus.google.com/000000000000000000000/posts")));
        }
	}
	
	/**
	 * References to the most recently opened dialog of each kind, replaced on every open. Their
	 * results arrive through dialogActionListener, not through these fields.
	 */
	DialogSingleChoice homeKeySettingDialog;
	DialogSingleChoice volumeKeyDialog;
	DialogSingleChoice progressStyleDialog;
	DialogSingleChoice brightnessSaveSettingDialog;
	DialogSingleChoice screenRotationSettingDialog;
	DialogSingleChoice languageKeySettingDialog;
	DialogSingleChoice scanTypeSettingDialog;
	DialogFastForwardTime fastForwardTime;

	/**
	 * Clear types stored in clearType by showClearDialog and matched in the DIALOG_ID_DELETE
	 * branch: 1 library, 2 play records, 3 paths, 4 everything including thumbnails.
	 */
	public static final int clear_type_media_all = 4;
	public static final int clear_type_media_library = 1;
	public static final int clear_type_media_record = 2;
	public static final int clear_type_media_path = 3;
}
