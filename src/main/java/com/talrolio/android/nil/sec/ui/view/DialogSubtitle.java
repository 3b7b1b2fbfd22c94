/*
 * Runs a three-tab subtitle dialog for one DataVideo: pick local subtitle files, search and
 * download subtitles online, and adjust style and timing. The constructor snapshots the video's
 * subtitle selection, time offset, font size index and color so that cancel can put them back.
 * showDialog must run before anything touches the views, because initViews creates every view and
 * adapter. Local picks flip Subtitle.isSelected on the video's live list. Online search runs
 * SearchTask, which fills mOnlineSubtitleList, and search results and download progress reach the
 * UI through the Handler. Style controls write straight to LocalDataManager or SettingUtil, and
 * live changes are pushed to dialogActionListener as they happen.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary.MediaItem.Subtitle;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.activity.ActivitySDCardFileBrowser;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.ui.adapter.SubtitleStyleSpinnerAdapter;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.android.nil.subtitle.HttpPost;
import com.talrolio.android.nil.subtitle.OnlineSubtitleData;
import com.talrolio.android.nil.subtitle.OnlineSubtitleDownloadThread;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subtitle dialog with three tabs: local subtitle selection, online search and download, and style
 * and timing adjustment. Every result goes to dialogActionListener with dialog id DIALOG_ID_SUBTITLE and an
 * action id that says what changed.
 */
public class DialogSubtitle extends DialogLibBase implements DialogInterface.OnKeyListener {
	/**
	 * Keys of the result map handed to dialogActionListener.onAction: the subtitle snapshot list,
	 * the offset in milliseconds, the style spinner index, the font size in points from the seek
	 * bar, and the bottom margin seek bar progress.
	 */
	public static final String DATA_KEY_ORIGIN_SUBLIST = "DATA_KEY_ORIGIN_SUBLIST";
	public static final String DATA_KEY_SUB_AXIS = "DATA_KEY_SUB_AXIS";
	public static final String DATA_KEY_SUB_STYLE = "DATA_KEY_SUB_STYLE";
	public static final String DATA_KEY_SUBTITLE_CHANGED = "DATA_KEY_SUBTITLE_CHANGED";
	public static final String DATA_KEY_SUB_FONT_SIZE = "DATA_KEY_SUB_FONT_SIZE";
	public static final String DATA_KEY_SUB_MARGIN = "DATA_KEY_SUB_MARGIN";

	/**
	 * Tab headers; onClickListener gives the active one the main color with black text and the
	 * other two the dialog background with white text.
	 */
	TextView subtitle_select_title, subtitle_download_title, subtitle_adjust_title; // 本地字幕、在线字幕、字幕调节 标题按钮
	TextView subtitle_search_result_msg;
	EditText subtitle_search_edittext; // 在线字幕搜索框
	ImageView subtitle_search_edittext_delete;
	TextView subtitle_search_button; // 在线字幕搜索按钮
	TextView subtitle_cancel, subtitle_ok; // 取消、确定按钮
	TextView subtitle_browser; // 浏览字幕按钮
	TextView subtitle_advanced_set; // 高级展开按钮
	TextView subtitle_delete; // 删除字幕按钮
	ProgressBar loading;

	LinearLayout subtitle_simple_set_layout, subtitle_advanced_set_layout, subtitle_layout_color_setting;
	FrameLayout subtitle_layout_download;
	LinearLayout subtitle_layout_select_local, subtitle_layout_download_search, subtitle_layout_setting;
	ListView subtitle_select_list; // 字幕选择列表
	ListView subtitle_search_list; // 在线字幕搜索列表
	TextView subtitle_select_notify; // 未找到字幕
	TextView subtitle_download_notify_text;
	ImageView subtitle_download_notify_image;
	ImageView subtitle_font_size_minus, subtitle_font_size_plus; // 字体减小、增大按钮
	TextView subtitle_adjust_increase, subtitle_adjust_decrease, subtitle_reset; // 调节增加、减小、重置按钮
	EditText subtitle_adjust_diff;
	TextView subtitle_font_size; // 字体大小
	TextView subtitle_font_color; // 字体颜色
	TextView subtitle_text_color;
	TextView subtitle_font_size_text;
	CheckBox subtitle_font_bold, subtitle_font_italic, subtitle_font_shadow; // 字幕加粗、倾斜、阴影复选框
	ImageView subtitle_left, subtitle_center, subtitle_right; // 字幕左对齐、中间对齐、右对齐按钮
	SeekBar subtitle_seek_bar; // 字幕上下偏移

	Spinner subtitle_style_spinner;
	ScrollView subtitle_layout_setting_scrollview;

	/**
	 * Values written back when the user confirms DialogDropSettings: index 1 into fontSizeArray,
	 * this color for setSubtitleColor and the swatch, and an offset of 0 ms.
	 */
	private final int default_font_size_array_index = 1;
	private final int default_font_color_array_index = 0;
	private final int default_font_color = 0xFFFDDF57;
	private final int default_sub_axis = 0;
	/**
	 * Loaded from settings in initSubtitleStyle and changed by the spinner; it leaves the dialog
	 * only in the OK result map.
	 */
	private int subtitleStyleIndex = 0;

	/**
	 * Deep copies built by initSubtitleList through cloneSubtitle, so toggling isSelected on the
	 * live list leaves this snapshot as it was; cancel and delete match entries back to it by
	 * toString.
	 */
	ArrayList<Subtitle> originSubList = new ArrayList<Subtitle>();
	DataVideo dataVideo;
	String[] fontSizeArray = null;
	/**
	 * Last color chosen on the picker, committed to settings only when OK is pressed while the
	 * color panel is open.
	 */
	int newFontColor;
	int originFontColorIndex;
	/**
	 * Constructor snapshot; originFontSizeIndex and originFontColor are written back to settings
	 * by onCancelListener.
	 */
	int originTimeAxis, originFontSizeIndex, originFontColor;
	/**
	 * Subtitle offset in milliseconds; the text box shows it in seconds, so 1500 displays as
	 * "+1.5".
	 */
	int timeAxis = 0;
	/**
	 * Fixed at construction; when true, cancel closes the dialog without first asking about
	 * dropping the changed settings.
	 */
	boolean hasDefaultSettingChanged = false;
	/**
	 * Position of the highlighted row in mOnlineSubtitleList, or -1 for none; set through
	 * OnLineSubtitleAdapter.setClicked and read by the download button.
	 */
	int clickIndex = -1;
	/**
	 * Kept so that laodMore requests further pages with the same keywords as the first search.
	 */
	String searchKey = "";
	ColorPickerView subtitle_color_picker;

	SeekBar subtitle_font_size_seek_bar;

	/**
	 * Font size range mapped linearly onto seek bar progress 0 to 100 by changeFontSizeToProgress
	 * and changeProgressToFontSize.
	 */
	private final int default_font_size_min = 15;
	private final int default_font_size_max = 34;
	private final int default_sub_style_index = 0;

	/**
	 * Replaced in the constructor by the resource integer; used as the fallback when no
	 * SUBTITLE_FONT_SIZE setting is stored.
	 */
	private int default_sub_fontsize = 20;

	LinearLayout dialogLayout = null;
	/**
	 * An outside touch is routed to the cancel button, so it backs out in the same stages: color
	 * panel, then advanced panel, then the dialog itself. showDialog turns off the platform's own
	 * cancel on outside touch.
	 */
	MyBaseDialog.OnTouchOutsideListener onTouchOutsideListener = new MyBaseDialog.OnTouchOutsideListener() {

		@Override
		public void onTouchOutside(Dialog dialog) {
			subtitle_cancel.performClick();
		}
	};

	/**
	 * Restores the font size index and color saved by the constructor and copies the saved
	 * isSelected back onto live entries with matching toString. Live entries absent from the
	 * snapshot keep their current state. Nothing is restored when no dialogActionListener is set.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				// 并且恢复设置
				LocalDataManager.getInstance(context).getSetting().setSubtitleFontSizeArrayIndex(originFontSizeIndex);
				LocalDataManager.getInstance(context).getSetting().setSubtitleColor(originFontColor);

				// Nested match, so each live entry is compared with every snapshot entry; with 3
				// live and 2 saved entries that is 6 toString comparisons.
				for (Subtitle subtitle : dataVideo.subtitleList) {
					for (Subtitle tmpSubtitle : originSubList) {
						if (tmpSubtitle.toString().equals(subtitle.toString())) {
							subtitle.isSelected = tmpSubtitle.isSelected;
						}
					}
				}

				HashMap<String, Object> retMap = new HashMap<String, Object>();
				retMap.put(DATA_KEY_ORIGIN_SUBLIST, originSubList);
				// ACTION_ID_CANCEL reports the cancel together with the original list snapshot.
				dialogActionListener.onAction(DIALOG_ID_SUBTITLE, ACTION_ID_CANCEL, retMap);
			}
		}
	};

	/**
	 * Receives results from both child dialogs. DIALOG_ID_DELETE comes from DialogDelete; any
	 * other dialog id with ACTION_ID_OK is the confirmation from DialogDropSettings.
	 */
	DialogLibBase.DialogActionListener mDialogActionListener = new DialogLibBase.DialogActionListener() {

		@Override
		public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
			if (dialogId == DIALOG_ID_DELETE) {
				// result of the delete confirmation
				if (actionId == ACTION_ID_OK) {
					// Removes the collected entries from the live list, then deletes the files
					// whose paths are in Subtitle.name; the boolean from File.delete is not
					// checked.
					dataVideo.subtitleList.removeAll(deleteArrayList);
					for (Subtitle subtitle : deleteArrayList) {
						File subtitleFile = new File(subtitle.name);
						subtitleFile.delete();
					}
				}

				// Runs whether or not deletion was confirmed, so the selection goes back to the
				// snapshot: an entry ticked only to mark it for deletion is unticked again when
				// its snapshot entry was unselected.
				for (Subtitle subtitle : dataVideo.subtitleList) {
					for (Subtitle tmpSubtitle : originSubList) {
						if (tmpSubtitle.toString().equals(subtitle.toString())) {
							subtitle.isSelected = tmpSubtitle.isSelected;
						}
					}
				}
				subtitleSelectAdapter.setData(dataVideo.subtitleList);
			} else if (actionId == ACTION_ID_OK) {
				// drop the changed settings and restore the defaults
				LocalDataManager.getInstance(context).getSetting().setSubtitleColor(default_font_color);
				subtitle_font_color.setBackgroundColor(default_font_color);
				subtitle_color_picker.setColor(default_font_color, true);
				LocalDataManager.getInstance(context).getSetting().setSubtitleFontSizeArrayIndex(default_font_size_array_index);
				subtitle_font_size.setText(fontSizeArray[default_font_size_array_index]);
				timeAxis = default_sub_axis;
				setTimeAxisText();
				cancelDialog();
			}
		}
	};

	DialogDropSettings dialogDropSettings = null;
	DialogDelete dialogDelete = null;
	ArrayList<Subtitle> deleteArrayList = new ArrayList<Subtitle>();

	/**
	 * Builds no views; showDialog does that. subtitleSavePath becomes the video's directory with a
	 * trailing separator, e.g. "/sdcard/Movies/a.mp4" gives "/sdcard/Movies/". checkOutSubtitle
	 * runs before the snapshot, so the snapshot is taken from the list as that call leaves it.
	 */
	public DialogSubtitle(Context con, DataVideo data, int timeAxis) {
		context = con;
		this.dataVideo = data;

		File file = new File(data.filefullpath);
		subtitleSavePath = file.getParent() + File.separator;

		data.checkOutSubtitle();
		initSubtitleList(data.subtitleList);
		fontSizeArray = con.getResources().getStringArray(R.array.player_subtitle_font_size_title);

		// The timeAxis argument is in milliseconds, matching setTimeAxisText's division by 1000.
		this.timeAxis = timeAxis;
		originTimeAxis = timeAxis;
		originFontSizeIndex = LocalDataManager.getInstance(context).getSetting().getSubtitleFontSizeArrayIndex();
		originFontColor = LocalDataManager.getInstance(context).getSetting().getSubtitleColor();

		// Evaluated against the offset passed in, so it is true whenever the dialog opens with a
		// non-zero offset.
		hasDefaultSettingChanged = checkDefaultSettingChanged();

		default_sub_fontsize = context.getResources().getInteger(R.integer.subtitle_default_size);
	}

	/**
	 * Compares only the offset with default_sub_axis (0): 600 gives true, 0 gives false.
	 */
	boolean checkDefaultSettingChanged() {
		// 还缺颜色变更检查
		if (timeAxis != default_sub_axis) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends without clearing; refreshSubtitleList clears originSubList before calling it again.
	 */
	void initSubtitleList(ArrayList<Subtitle> list) {
		for (Subtitle subtitle : list) {
			Subtitle sub = new Subtitle();
			subtitle.cloneSubtitle(sub);
			originSubList.add(sub);
		}
	}

	/**
	 * Inflates dialog_subtitle and binds every view. Initial values from settings are applied
	 * before the seek bar and checkbox listeners are attached, so startup does not fire onAction
	 * or write the same values back.
	 */
	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_subtitle, null);
		subtitle_simple_set_layout = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_simple_set_layout);
		subtitle_advanced_set_layout = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_advanced_set_layout);
		subtitle_layout_color_setting = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_color_setting);

		subtitle_style_spinner = (Spinner) dialogLayout.findViewById(R.id.subtitle_style_spinner);
		// Needs subtitle_style_spinner, which is found on the line above.
		initSubtitleStyle();
		subtitle_layout_setting_scrollview = (ScrollView) dialogLayout.findViewById(R.id.subtitle_layout_setting_scrollview);
		subtitle_font_color = (TextView) dialogLayout.findViewById(R.id.subtitle_font_color);
		subtitle_text_color = (TextView) dialogLayout.findViewById(R.id.subtitle_text_color);
		subtitle_color_picker = (ColorPickerView) dialogLayout.findViewById(R.id.subtitle_color_picker);
		subtitle_font_color.setBackgroundColor(originFontColor);
		subtitle_text_color.setTextColor(originFontColor);
		subtitle_color_picker.setColor(originFontColor, true);

		// A color only previews on the sample text here; settings change only through the OK path
		// in onClickListener.
		subtitle_color_picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				newFontColor = color;
				subtitle_text_color.setTextColor(color);
			}
		});

		// While a finger is down on the picker, the scroll view may not intercept, so vertical
		// drags change the color instead of scrolling the panel; ACTION_UP hands scrolling back.
		// Returning false leaves the event to the picker.
		subtitle_color_picker.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					subtitle_layout_setting_scrollview.requestDisallowInterceptTouchEvent(false);
				} else {
					subtitle_layout_setting_scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		subtitle_left = (ImageView) dialogLayout.findViewById(R.id.subtitle_left);
		subtitle_center = (ImageView) dialogLayout.findViewById(R.id.subtitle_center);
		subtitle_right = (ImageView) dialogLayout.findViewById(R.id.subtitle_right);
		subtitle_seek_bar = (SeekBar) dialogLayout.findViewById(R.id.subtitle_seek_bar);
		subtitle_seek_bar_text = (TextView) dialogLayout.findViewById(R.id.subtitle_seek_bar_text);
		subtitle_font_size_seek_bar = (SeekBar) dialogLayout.findViewById(R.id.subtitle_font_size_seek_bar);
		subtitle_font_size_text = (TextView) dialogLayout.findViewById(R.id.subtitle_font_size_text);

		// Gravity codes follow the click handlers: 0 center, 1 left, 2 right. The margin defaults
		// to 10 when unset.
		changeSubtitleGravityState(SettingUtil.readSettingInt(context, "SUBTITLE_GRAVITY", 0));
		subtitle_seek_bar.setProgress(SettingUtil.readSettingInt(context, "SUBTITLE_BOTTOM_MARGIN", 10));
		subtitle_font_size_seek_bar.setProgress(changeFontSizeToProgress());
		// Shows the stored point size directly, while the seek bar gets its converted progress.
		subtitle_font_size_text.setText("" + SettingUtil.readSettingInt(context, "SUBTITLE_FONT_SIZE", default_sub_fontsize));
		subtitle_seek_bar_text.setText("" + SettingUtil.readSettingInt(context, "SUBTITLE_BOTTOM_MARGIN", 10));

		subtitle_font_color.setOnClickListener(onClickListener);
		subtitle_left.setOnClickListener(onClickListener);
		subtitle_center.setOnClickListener(onClickListener);
		subtitle_right.setOnClickListener(onClickListener);
		// Each progress change goes to the listener for a live preview; SUBTITLE_BOTTOM_MARGIN is
		// saved only when the drag ends, followed by the _SCROLL_END action with no data.
		subtitle_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				HashMap<String, Object> retMap = new HashMap<String, Object>();
				retMap.put(DATA_KEY_SUB_MARGIN, seekBar.getProgress());
				dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL, retMap);
				subtitle_seek_bar_text.setText("" + seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				SettingUtil.writeSettingInt(context, "SUBTITLE_BOTTOM_MARGIN", seekBar.getProgress());
				dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL_END, null);
			}
		});

		// Progress is converted to points for both the preview and the label, e.g. progress 50
		// gives 50*19/100+15 = 24; the size is saved to SUBTITLE_FONT_SIZE when the drag ends.
		subtitle_font_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				HashMap<String, Object> retMap = new HashMap<String, Object>();
				retMap.put(DATA_KEY_SUB_FONT_SIZE, changeProgressToFontSize(seekBar.getProgress()));
				dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL, retMap);
				subtitle_font_size_text.setText("" + changeProgressToFontSize(seekBar.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				SettingUtil.writeSettingInt(context, "SUBTITLE_FONT_SIZE", changeProgressToFontSize(seekBar.getProgress()));
				dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL_END, null);
			}
		});
		subtitle_select_title = (TextView) dialogLayout.findViewById(R.id.subtitle_select_title);
		subtitle_download_title = (TextView) dialogLayout.findViewById(R.id.subtitle_download_title);
		subtitle_adjust_title = (TextView) dialogLayout.findViewById(R.id.subtitle_adjust_title);
		subtitle_layout_select_local = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_select_local);

		subtitle_select_notify = (TextView) dialogLayout.findViewById(R.id.subtitle_select_notify);
		subtitle_select_list = (ListView) dialogLayout.findViewById(R.id.subtitle_select_list);
		// The adapter is given dataVideo.subtitleList, the same list that clicks, delete and
		// downloads change, and is re-given it after each change.
		subtitleSelectAdapter = new SubtitleSelectAdapter(context);
		subtitleSelectAdapter.setData(dataVideo.subtitleList);
		subtitle_select_list.setDivider(null);
		subtitle_select_list.setAdapter(subtitleSelectAdapter);

		subtitle_layout_download = (FrameLayout) dialogLayout.findViewById(R.id.subtitle_layout_download);
		subtitle_layout_download_search = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_download_search);

		subtitle_search_edittext = (EditText) dialogLayout.findViewById(R.id.subtitle_search_edittext);
		subtitle_search_edittext_delete = (ImageView) dialogLayout.findViewById(R.id.subtitle_search_edittext_delete);
		subtitle_search_button = (TextView) dialogLayout.findViewById(R.id.subtitle_search_button);

		subtitle_search_result_msg = (TextView) dialogLayout.findViewById(R.id.subtitle_search_result_msg);
		loading = (ProgressBar) dialogLayout.findViewById(R.id.loading);

		subtitle_search_list = (ListView) dialogLayout.findViewById(R.id.subtitle_search_list);
		onLineSubtitleAdapter = new OnLineSubtitleAdapter(context);
		subtitle_search_list.setDivider(null);
		subtitle_search_list.setAdapter(onLineSubtitleAdapter);

		// The search box starts with the video's file name as keywords.
		subtitle_search_edittext.setText(dataVideo.fileName);

		subtitle_layout_setting = (LinearLayout) dialogLayout.findViewById(R.id.subtitle_layout_setting);
		subtitle_font_size_minus = (ImageView) dialogLayout.findViewById(R.id.subtitle_font_size_minus);
		subtitle_font_size_plus = (ImageView) dialogLayout.findViewById(R.id.subtitle_font_size_plus);

		subtitle_font_size = (TextView) dialogLayout.findViewById(R.id.subtitle_font_size);
		subtitle_font_bold = (CheckBox) dialogLayout.findViewById(R.id.subtitle_font_bold);
		subtitle_font_italic = (CheckBox) dialogLayout.findViewById(R.id.subtitle_font_italic);
		subtitle_font_shadow = (CheckBox) dialogLayout.findViewById(R.id.subtitle_font_shadow);
		subtitle_adjust_increase = (TextView) dialogLayout.findViewById(R.id.subtitle_adjust_increase);
		subtitle_adjust_decrease = (TextView) dialogLayout.findViewById(R.id.subtitle_adjust_decrease);
		subtitle_adjust_diff = (EditText) dialogLayout.findViewById(R.id.subtitle_adjust_diff);
		subtitle_reset = (TextView) dialogLayout.findViewById(R.id.subtitle_reset);

		subtitle_browser = (TextView) dialogLayout.findViewById(R.id.subtitle_browser);
		subtitle_advanced_set = (TextView) dialogLayout.findViewById(R.id.subtitle_advanced_set);

		subtitle_delete = (TextView) dialogLayout.findViewById(R.id.subtitle_delete);
		subtitle_cancel = (TextView) dialogLayout.findViewById(R.id.subtitle_cancel);
		subtitle_ok = (TextView) dialogLayout.findViewById(R.id.subtitle_ok);
		subtitle_download_notify_text = (TextView) dialogLayout.findViewById(R.id.subtitle_download_notify_text);
		subtitle_back_button = (Button) dialogLayout.findViewById(R.id.subtitle_back_button);
		subtitle_download_notify_image = (ImageView) dialogLayout.findViewById(R.id.subtitle_download_notify_image);

		// Placed after every findViewById, since changeViewsVisible touches the footer buttons,
		// including subtitle_back_button.
		changeViewsVisible(subtitle_select_title);

		subtitle_select_title.setOnClickListener(onClickListener);
		subtitle_download_title.setOnClickListener(onClickListener);
		subtitle_adjust_title.setOnClickListener(onClickListener);
		subtitle_browser.setOnClickListener(onClickListener);
		subtitle_advanced_set.setOnClickListener(onClickListener);
		subtitle_ok.setOnClickListener(onClickListener);
		subtitle_delete.setOnClickListener(onClickListener);
		subtitle_cancel.setOnClickListener(onClickListener);

		subtitle_search_button.setOnClickListener(onClickListener);
		subtitle_back_button.setOnClickListener(onClickListener);
		subtitle_download_notify_text.setOnClickListener(onClickListener);
		subtitle_back_button.setOnClickListener(onClickListener);
		subtitle_font_size_minus.setOnClickListener(onClickListener);
		subtitle_font_size_plus.setOnClickListener(onClickListener);

		subtitle_adjust_increase.setOnClickListener(onClickListener);
		subtitle_adjust_decrease.setOnClickListener(onClickListener);
		subtitle_reset.setOnClickListener(onClickListener);
		subtitle_search_edittext_delete.setOnClickListener(onClickListener);
		subtitle_select_list.setOnItemClickListener(onItemClickListener);
		subtitle_search_list.setOnItemClickListener(onItemClickListener);

		// When scrolling settles with the last row visible, the next page is requested and
		// appended; e.g. with 10 rows, last visible position 9 equals count-1.
		subtitle_search_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					laodMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		subtitle_font_bold.setChecked(LocalDataManager.getInstance(context).getSetting().isBold());
		subtitle_font_italic.setChecked(LocalDataManager.getInstance(context).getSetting().isItalic());
		subtitle_font_shadow.setChecked(LocalDataManager.getInstance(context).getSetting().isShadow());
		subtitle_font_bold.setOnCheckedChangeListener(onCheckedChangeListener);
		subtitle_font_italic.setOnCheckedChangeListener(onCheckedChangeListener);
		subtitle_font_shadow.setOnCheckedChangeListener(onCheckedChangeListener);
		// The result list stays hidden until a search succeeds; changeViewsVisible decides the
		// download footer by whether this list is shown.
		subtitle_search_list.setVisibility(View.GONE);

		if (dataVideo.subtitleList.size() > 0) {
			subtitle_select_notify.setVisibility(View.GONE);
			subtitle_select_list.setVisibility(View.VISIBLE);
		} else {
			subtitle_select_notify.setVisibility(View.VISIBLE);
			subtitle_select_list.setVisibility(View.GONE);
		}

		// The stored index must lie within fontSizeArray, since it indexes the array directly.
		int index = LocalDataManager.getInstance(context).getSetting().getSubtitleFontSizeArrayIndex();
		subtitle_font_size.setText(fontSizeArray[index]);
		setTimeAxisText();

		// Music files get no online tab; the browse button likewise passes a different open type
		// for them.
		if (LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
			subtitle_download_title.setVisibility(View.GONE);
		} else {
			subtitle_download_title.setVisibility(View.VISIBLE);
		}
		// On Done, hides the keyboard and parses the box as seconds into milliseconds. "+1.5" has
		// its plus signs removed and gives 1500, "-0.3" gives -300. Unparsable text redraws the
		// previous value, and empty text leaves timeAxis unchanged. Only Done is consumed.
		subtitle_adjust_diff.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (subtitle_adjust_diff != null && subtitle_adjust_diff.getText().toString().trim() != null
							&& !subtitle_adjust_diff.getText().toString().trim().equals("")) {
						String s;
						if (subtitle_adjust_diff.getText().toString().trim().contains("+")) {
							s = subtitle_adjust_diff.getText().toString().trim().replace("+", "");
						} else {
							s = subtitle_adjust_diff.getText().toString().trim();
						}
						try {
							timeAxis = Math.round(Float.parseFloat(s) * 1000);
						} catch (NumberFormatException e) {
							setTimeAxisText();
						}
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * initViews must run first because setContentView uses dialogLayout. Back goes through onKey
	 * and outside touches through onTouchOutsideListener, both to the cancel button.
	 */
	@Override
	public void showDialog() {
		initViews();
		dialog = new MyBaseDialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setOnKeyListener(this);
		((MyBaseDialog) dialog).setOnTouchOutsideListener(onTouchOutsideListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(onCancelListener);
		setDialogSize();
		dialog.show();
	}

	/**
	 * Marks the chosen alignment icon with the _s image and the others with _n; a value other than
	 * 0, 1 or 2 leaves the icons as they were.
	 */
	void changeSubtitleGravityState(int gravity) {
		if (gravity == 0) {
			subtitle_center.setImageResource(R.mipmap.play_subtitles_justified_centered_s);
			subtitle_left.setImageResource(R.mipmap.play_subtitles_justified_left_n);
			subtitle_right.setImageResource(R.mipmap.play_subtitles_justified_right_n);
		} else if (gravity == 1) {
			subtitle_center.setImageResource(R.mipmap.play_subtitles_justified_centered_n);
			subtitle_left.setImageResource(R.mipmap.play_subtitles_justified_left_s);
			subtitle_right.setImageResource(R.mipmap.play_subtitles_justified_right_n);
		} else if (gravity == 2) {
			subtitle_center.setImageResource(R.mipmap.play_subtitles_justified_centered_n);
			subtitle_left.setImageResource(R.mipmap.play_subtitles_justified_left_n);
			subtitle_right.setImageResource(R.mipmap.play_subtitles_justified_right_s);
		}
	}

	/**
	 * Formats milliseconds as signed seconds from float division: 1200 gives "+1.2", -300 gives
	 * "-0.3", 0 gives "+0.0".
	 */
	void setTimeAxisText() {
		float time = (float) timeAxis / 1000;
		String s;
		if (time >= 0) {
			s = "+" + time;
		} else {
			s = time + "";
		}
		subtitle_adjust_diff.setText(s);
	}

	/**
	 * Shows the panel and footer buttons of one tab. The local tab shows browse, delete, cancel
	 * and OK. The online tab hides those, and shows the download text and back button only when
	 * results are listed. The adjust tab shows advanced, cancel and OK.
	 */
	void changeViewsVisible(View v) {
		if (subtitle_select_title == v) {
			subtitle_layout_select_local.setVisibility(View.VISIBLE);
			subtitle_layout_download.setVisibility(View.GONE);
			subtitle_layout_setting.setVisibility(View.GONE);

			subtitle_browser.setVisibility(View.VISIBLE);
			subtitle_advanced_set.setVisibility(View.GONE);
			subtitle_delete.setVisibility(View.VISIBLE);
			subtitle_cancel.setVisibility(View.VISIBLE);
			subtitle_ok.setVisibility(View.VISIBLE);
			subtitle_download_notify_text.setVisibility(View.GONE);
			subtitle_back_button.setVisibility(View.GONE);
			subtitle_download_notify_image.setVisibility(View.GONE);
		} else if (v == subtitle_download_title) {
			subtitle_layout_select_local.setVisibility(View.GONE);
			subtitle_layout_download.setVisibility(View.VISIBLE);
			subtitle_layout_setting.setVisibility(View.GONE);

			subtitle_browser.setVisibility(View.GONE);
			subtitle_advanced_set.setVisibility(View.GONE);
			subtitle_delete.setVisibility(View.GONE);
			subtitle_cancel.setVisibility(View.GONE);
			subtitle_ok.setVisibility(View.GONE);
			// With no results on screen, the search panel is reset: message and spinner hidden and
			// the search button enabled again.
			if (subtitle_search_list.isShown()) {
				subtitle_download_notify_text.setVisibility(View.VISIBLE);
				subtitle_back_button.setVisibility(View.VISIBLE);
				subtitle_download_notify_image.setVisibility(View.GONE);
			} else {
				subtitle_download_notify_text.setVisibility(View.GONE);
				subtitle_back_button.setVisibility(View.GONE);
				subtitle_download_notify_image.setVisibility(View.GONE);
				subtitle_search_result_msg.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				subtitle_search_button.setEnabled(true);
				// Padding is read before setBackgroundResource and applied again after it, because
				// a new background drawable can replace the view's padding with its own.
				int paddingLeft = subtitle_search_button.getPaddingLeft();
				int paddingTop = subtitle_search_button.getPaddingTop();
				int paddingRight = subtitle_search_button.getPaddingRight();
				int paddingBottom = subtitle_search_button.getPaddingBottom();

				subtitle_search_button.setBackgroundResource(R.drawable.btn);
				subtitle_search_button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
		} else if (v == subtitle_adjust_title) {
			subtitle_layout_select_local.setVisibility(View.GONE);
			subtitle_layout_download.setVisibility(View.GONE);
			subtitle_layout_setting.setVisibility(View.VISIBLE);
			// Entering the adjust tab always starts on the simple panel, with the swatch and
			// picker reloaded from the saved color.
			subtitle_simple_set_layout.setVisibility(View.VISIBLE);
			subtitle_advanced_set_layout.setVisibility(View.GONE);
			subtitle_layout_color_setting.setVisibility(View.GONE);
			subtitle_font_color.setBackgroundColor(LocalDataManager.getInstance(context).getSetting().getSubtitleColor());
			subtitle_color_picker.setColor(LocalDataManager.getInstance(context).getSetting().getSubtitleColor(), true);

			subtitle_browser.setVisibility(View.GONE);

			subtitle_delete.setVisibility(View.GONE);
			subtitle_advanced_set.setVisibility(View.VISIBLE);
			subtitle_cancel.setVisibility(View.VISIBLE);
			subtitle_ok.setVisibility(View.VISIBLE);
			subtitle_download_notify_text.setVisibility(View.GONE);
			subtitle_back_button.setVisibility(View.GONE);
			subtitle_download_notify_image.setVisibility(View.GONE);
		}
	}

	/**
	 * The handler treats 2 like msg_unziped_subtitle and 3 like msg_error.
	 */
	private static final int MSGID_SUBTILTE_LOAD_SUCCEED = 2;
	private static final int MSGID_SUBTILTE_LOAD_FAILED = 3;

	/**
	 * Replaced or appended by SearchTask on its worker thread and read by the adapter and click
	 * handlers.
	 */
	ArrayList<OnlineSubtitleData> mOnlineSubtitleList = new ArrayList<OnlineSubtitleData>();

	Button subtitle_back_button;

	/**
	 * Reacts only on ACTION_UP, so one press cancels once, and consumes the back key so the dialog
	 * does not also cancel itself.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Handled on ACTION_UP only, so one press triggers cancel once. The handled back key is
		// consumed so the dialog does not also cancel itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			subtitle_cancel.performClick();
			return true;
		}
		return false;
	}

	/**
	 * One listener for every button, dispatching on view identity.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (subtitle_select_title == v) {
				changeViewsVisible(v);
				subtitle_select_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				subtitle_download_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
				subtitle_adjust_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
				subtitle_select_title.setTextColor(context.getResources().getColor(R.color.black));
				subtitle_download_title.setTextColor(context.getResources().getColor(R.color.white));
				subtitle_adjust_title.setTextColor(context.getResources().getColor(R.color.white));
				// The tab is rechecked on each visit, because delete and downloads may have
				// changed the list since the dialog opened.
				if (dataVideo.subtitleList.size() > 0) {
					subtitle_select_notify.setVisibility(View.GONE);
					subtitle_select_list.setVisibility(View.VISIBLE);
				} else {
					subtitle_select_notify.setVisibility(View.VISIBLE);
					subtitle_select_list.setVisibility(View.GONE);
				}
			} else if (v == subtitle_download_title) {
				changeViewsVisible(v);
				subtitle_select_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
				subtitle_download_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				subtitle_adjust_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
				subtitle_select_title.setTextColor(context.getResources().getColor(R.color.white));
				subtitle_download_title.setTextColor(context.getResources().getColor(R.color.black));
				subtitle_adjust_title.setTextColor(context.getResources().getColor(R.color.white));
			} else if (v == subtitle_adjust_title) {
				changeViewsVisible(v);
				subtitle_select_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
				subtitle_download_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
				subtitle_adjust_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				subtitle_select_title.setTextColor(context.getResources().getColor(R.color.white));
				subtitle_download_title.setTextColor(context.getResources().getColor(R.color.white));
				subtitle_adjust_title.setTextColor(context.getResources().getColor(R.color.black));
			} else if (v == subtitle_browser) {
				// The dialog is dismissed before the file browser starts; the chosen file returns
				// to the activity under REQUEST_CODE_LOCAL_SUBTITLE, so context must be an
				// Activity. The open type is 3 for music and 0 otherwise.
				dialog.dismiss();
				Intent intent = new Intent((Activity) context, ActivitySDCardFileBrowser.class);
				intent.putExtra("OPEN_PATH_DATA_KEY", dataVideo.filefullpath);
				if (LocalDecodeModelLib.getInstance(context).checkIsMusic(dataVideo.filefullpath)) {
					intent.putExtra("OPEN_TYPE_DATA_KEY", 3);
				} else {
					intent.putExtra("OPEN_TYPE_DATA_KEY", 0);
				}
				((Activity) context).startActivityForResult(intent, ActivityPlayerNormal.REQUEST_CODE_LOCAL_SUBTITLE);
			} else if (v == subtitle_delete) {
				// Collects the selected subtitles. The confirmation is shown only if at least one
				// is selected, and its result arrives in mDialogActionListener with DIALOG_ID_DELETE.
				if (deleteArrayList != null) {
					deleteArrayList.clear();
				}
				// Collects the ticked entries; the confirmation appears only if at least one is
				// ticked, and its result comes back to mDialogActionListener.
				deleteArrayList = new ArrayList<Subtitle>();
				for (Subtitle data : dataVideo.subtitleList) {
					if (data.isSelected) {
						deleteArrayList.add(data);
					}
				}

				if (deleteArrayList != null && deleteArrayList.size() > 0) {
					dialogDelete = new DialogDelete(context);
					dialogDelete.setDialogActionListener(mDialogActionListener);
					// The count is formatted into the message, e.g. two ticked subtitles put 2 in
					// the text.
					dialogDelete.setMessage(String.format(context.getResources().getString(R.string.dialog_subtitle_delete_msg), deleteArrayList.size()));
					dialogDelete.showDialog();
				}
			} else if (v == subtitle_cancel) {
				if (subtitle_layout_color_setting != null && subtitle_layout_color_setting.isShown()) {
					subtitle_layout_color_setting.setVisibility(View.GONE);
					subtitle_advanced_set_layout.setVisibility(View.VISIBLE);
					subtitle_font_color.setBackgroundColor(LocalDataManager.getInstance(context).getSetting().getSubtitleColor());
					subtitle_color_picker.setColor(LocalDataManager.getInstance(context).getSetting().getSubtitleColor(), true);
				} else if (subtitle_advanced_set_layout != null && subtitle_advanced_set_layout.isShown()) {
					subtitle_advanced_set.setVisibility(View.VISIBLE);
					subtitle_advanced_set_layout.setVisibility(View.GONE);
					subtitle_simple_set_layout.setVisibility(View.VISIBLE);
				} else {
					// Asks about dropping settings only when the offset was 0 at open and is
					// non-zero now: opening at 0 and pressing increase twice (600) shows the
					// prompt, while opening at 300 cancels at once.
					if (!hasDefaultSettingChanged && checkDefaultSettingChanged()) {
						dialogDropSettings = new DialogDropSettings(context);
						dialogDropSettings.setDialogActionListener(mDialogActionListener);
						dialogDropSettings.showDialog();
					} else {
						cancelDialog();
					}
				}
			} else if (v == subtitle_ok) {
				// Inside the color panel, OK commits newFontColor to settings and returns to the
				// advanced panel without closing the dialog.
				if (subtitle_layout_color_setting != null && subtitle_layout_color_setting.isShown()) {
					subtitle_layout_color_setting.setVisibility(View.GONE);
					subtitle_advanced_set_layout.setVisibility(View.VISIBLE);
					LocalDataManager.getInstance(context).getSetting().setSubtitleColor(newFontColor);

					subtitle_font_color.setBackgroundColor(newFontColor);
					subtitle_color_picker.setColor(newFontColor, true);
				} else {
					// ACTION_ID_OK reports the original snapshot, the offset in milliseconds and the
					// chosen style index. The style index is only reported here.
					if (dialogActionListener != null) {
						HashMap<String, Object> retMap = new HashMap<String, Object>();
						retMap.put(DATA_KEY_ORIGIN_SUBLIST, originSubList);
						retMap.put(DATA_KEY_SUB_AXIS, timeAxis);
						retMap.put(DATA_KEY_SUB_STYLE, subtitleStyleIndex);
						dialogActionListener.onAction(DIALOG_ID_SUBTITLE, ACTION_ID_OK, retMap);
					}
					dialog.dismiss();
				}
			} else if (v == subtitle_search_button) {
				// Checks the network first, then rejects empty keywords. It then disables the
				// search button with a dimmed background (padding kept), shows the spinner, stores
				// the keywords and loads a replacing page.
				if (!GlobalNetUtils.isNetworkEnable(context)) {
					handler.sendEmptyMessage(msg_network_enable);
					return;
				}

				String content = subtitle_search_edittext.getText().toString();
				if (content == null || "".equals(content)) {
					Toast.makeText(context, context.getString(R.string.dialog_subtitle_search_invalid_key_words), Toast.LENGTH_LONG).show();
					return;
				}

				subtitle_search_button.setEnabled(false);

				int paddingLeft = subtitle_search_button.getPaddingLeft();
				int paddingTop = subtitle_search_button.getPaddingTop();
				int paddingRight = subtitle_search_button.getPaddingRight();
				int paddingBottom = subtitle_search_button.getPaddingBottom();

				subtitle_search_button.setBackgroundResource(R.drawable.subtitle_search_button_unable);
				subtitle_search_button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

				handler.sendEmptyMessage(msg_downloading);
				searchKey = content;
				loadData(false);
			} else if (v == subtitle_back_button) {
				// Paging is reset, so the next search starts at page 1; changeViewsVisible then
				// sees the result list hidden and re-enables the search button.
				pageNum = 1;
				pageEnd = false;
				addInListEnd = false;
				subtitle_search_list.setVisibility(View.GONE);
				subtitle_layout_download_search.setVisibility(View.VISIBLE);
				changeViewsVisible(subtitle_download_title);
			} else if (v == subtitle_download_notify_text) {
				// Downloads the highlighted row's spath into the video's directory. Progress
				// reaches the handler through mOnlineSubtitleDownloadListener, and the thread is
				// given the handler as well.
				if (clickIndex > -1) {
					OnlineSubtitleDownloadThread downloadThread = new OnlineSubtitleDownloadThread(mOnlineSubtitleList.get(clickIndex).spath, subtitleSavePath, handler);
					downloadThread.setListener(mOnlineSubtitleDownloadListener);
					downloadThread.execute("");
				}
			} else if (v == subtitle_reset) {
				timeAxis = 0;
				setTimeAxisText();
			} else if (v == subtitle_font_size_minus) {
				// Wraps below zero to index 3, and the plus button wraps at fontSizeArray.length
				// to 0; both write the setting at once.
				int index = LocalDataManager.getInstance(context).getSetting().getSubtitleFontSizeArrayIndex();
				if (--index < 0) {
					index = 3;
				}
				LocalDataManager.getInstance(context).getSetting().setSubtitleFontSizeArrayIndex(index);
				subtitle_font_size.setText(fontSizeArray[index]);
			} else if (v == subtitle_font_size_plus) {
				int index = LocalDataManager.getInstance(context).getSetting().getSubtitleFontSizeArrayIndex();
				if (++index >= fontSizeArray.length) {
					index = 0;
				}
				LocalDataManager.getInstance(context).getSetting().setSubtitleFontSizeArrayIndex(index);
				subtitle_font_size.setText(fontSizeArray[index]);
			} else if (v == subtitle_adjust_increase) {
				// Each press moves the offset by 300 ms, so two presses from 0 show "+0.6".
				timeAxis += 300;
				setTimeAxisText();
			} else if (v == subtitle_adjust_decrease) {
				timeAxis -= 300;
				setTimeAxisText();
			} else if (v == subtitle_search_edittext_delete) {
				subtitle_search_edittext.setText("");
			} else if (v == subtitle_left) {
				// The gravity action carries no data; the new value is only in the
				// SUBTITLE_GRAVITY setting written just before.
				SettingUtil.writeSettingInt(context, "SUBTITLE_GRAVITY", 1);
				changeSubtitleGravityState(1);
				dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_GRAVITY, null);
			} else if (v == subtitle_center) {
				SettingUtil.writeSettingInt(context, "SUBTITLE_GRAVITY", 0);
				changeSubtitleGravityState(0);
				dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_GRAVITY, null);
			} else if (v == subtitle_right) {
				SettingUtil.writeSettingInt(context, "SUBTITLE_GRAVITY", 2);
				changeSubtitleGravityState(2);
				dialogActionListener.onAction(DIALOG_ID_SUBTITLE, DIALOG_ID_SUBTITLE_GRAVITY, null);
			} else if (v == subtitle_font_color) {
				// The color panel takes the advanced panel's place; cancel or OK in
				// onClickListener swaps them back.
				subtitle_advanced_set_layout.setVisibility(View.GONE);
				subtitle_layout_color_setting.setVisibility(View.VISIBLE);
			} else if (v == subtitle_advanced_set) {
				subtitle_advanced_set.setVisibility(View.GONE);
				subtitle_advanced_set_layout.setVisibility(View.VISIBLE);
				subtitle_simple_set_layout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Ids for the handler; distinct from the download ids 2 and 3.
	 */
	final int msg_refresh_online_sub_list = 111;
	final int msg_unziped_subtitle = 112;
	final int msg_error = 113;
	final int msg_downloading = 114;
	final int msg_loading_progress = 115;
	final int msg_network_enable = 116;

	/**
	 * Created without a Looper argument, so it runs on the thread that built the dialog; search
	 * and download results update views only through it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			ArrayList<OnlineSubtitleData> downSubtitleList;
			switch (msg.what) {
			// Shows the save directory, i.e. savePath up to the last "/": "/sdcard/Movies/x.srt"
			// gives "/sdcard/Movies". Several files are added unselected and the local tab opens
			// for a choice. A single file is added selected and OK is pressed, which reports and
			// dismisses.
			case MSGID_SUBTILTE_LOAD_SUCCEED:
			case msg_unziped_subtitle:
				subtitle_download_notify_image.setVisibility(View.GONE);
				downSubtitleList = (ArrayList<OnlineSubtitleData>) msg.obj;
				if (downSubtitleList != null && downSubtitleList.size() > 0) {
					subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_downloaded_to)
							+ downSubtitleList.get(0).savePath.substring(0, downSubtitleList.get(0).savePath.lastIndexOf("/")));
					if (downSubtitleList.size() > 1) {
						for (int i = 0; i < downSubtitleList.size(); i++) {
							OnlineSubtitleData data = downSubtitleList.get(i);
							dataVideo.addSubtitle(dataVideo.initSubtitle(data.savePath, false));
						}
						subtitleSelectAdapter.setData(dataVideo.subtitleList);
						subtitle_select_title.performClick();
					} else {
						OnlineSubtitleData data = downSubtitleList.get(0);
						dataVideo.addSubtitle(dataVideo.initSubtitle(data.savePath, true));
						subtitleSelectAdapter.setData(dataVideo.subtitleList);
						subtitle_ok.performClick();
					}
				}
				break;
			case MSGID_SUBTILTE_LOAD_FAILED:
			case msg_error:
				Toast.makeText(context, context.getString(R.string.dialog_subtitle_download_error), Toast.LENGTH_LONG).show();
				break;
			case msg_refresh_online_sub_list:
				// obj is SearchTask's result string; only "success" shows the list. "none",
				// "fail", or the empty string left after an exception all show the not-found
				// message.
				String result = (String) msg.obj;
				if (result.equals("success")) {
					onLineSubtitleAdapter.setData(mOnlineSubtitleList);
					subtitle_download_notify_image.setVisibility(View.GONE);
					subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_click_to_download));
					subtitle_search_list.setVisibility(View.VISIBLE);
					// Clears the highlight and scrolls to the top for a new result set.
					onLineSubtitleAdapter.setClicked(-1);
					subtitle_search_list.setSelection(0);
					subtitle_layout_download_search.setVisibility(View.GONE);
					changeViewsVisible(subtitle_download_title);
				} else {
					subtitle_search_list.setVisibility(View.GONE);
					subtitle_layout_download_search.setVisibility(View.VISIBLE);
					changeViewsVisible(subtitle_download_title);
					subtitle_search_result_msg.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					subtitle_search_result_msg.setText(context.getString(R.string.dialog_subtitle_search_notify));
				}
				break;
			// Sent when a search starts; shows the spinner and searching text.
			case msg_downloading:
				subtitle_download_notify_image.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				subtitle_search_result_msg.setText(context.getString(R.string.dialog_subtitle_searching));
				break;
			case msg_loading_progress:
				// arg1 carries the percentage from the download listener.
				subtitle_download_notify_text.setText(msg.arg1 + "%");
				break;
			case msg_network_enable:
				subtitle_search_result_msg.setVisibility(View.VISIBLE);
				subtitle_search_result_msg.setText(context.getString(R.string.no_net));
				break;
			}
		}
	};

	/**
	 * Makes the current list the new cancel baseline by rebuilding the snapshot, then rebinds and
	 * switches to the local tab; it needs initViews to have run.
	 */
	public void refreshSubtitleList() {
		if (originSubList != null && originSubList.size() > 0) {
			originSubList.clear();
		}
		initSubtitleList(dataVideo.subtitleList);
		subtitleSelectAdapter.setData(dataVideo.subtitleList);
		subtitle_select_title.performClick();
	}

	TextView subtitle_seek_bar_text;

	/**
	 * Bold, italic and shadow are saved as soon as they change. Any other button must carry a
	 * Subtitle tag; that subtitle is added to the video and its selection is set on matching
	 * entries and recorded in DataVideo.subtitleStateMap under its name.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView == subtitle_font_bold) {
				LocalDataManager.getInstance(context).getSetting().setBold(isChecked);
			} else if (buttonView == subtitle_font_italic) {
				LocalDataManager.getInstance(context).getSetting().setItalic(isChecked);
			} else if (buttonView == subtitle_font_shadow) {
				LocalDataManager.getInstance(context).getSetting().setShadow(isChecked);
			} else {
				Subtitle subtitle = (Subtitle) buttonView.getTag();
				dataVideo.addSubtitle(subtitle);
				for (Subtitle tmpSub : dataVideo.subtitleList) {
					if (tmpSub.toString().equals(subtitle.toString())) {
						tmpSub.isSelected = isChecked;
					}
				}
				DataVideo.subtitleStateMap.put(subtitle.name, isChecked);
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A local row tap flips that entry's selection and rebinds, so the checkbox and yellow
			// title follow.
			if (parent == subtitle_select_list) {
				dataVideo.subtitleList.get(position).isSelected = !dataVideo.subtitleList.get(position).isSelected;
				subtitleSelectAdapter.setData(dataVideo.subtitleList);
			} else if (parent == subtitle_search_list) {
				String downloadUrl = mOnlineSubtitleList.get(position).spath;
				// The extension is taken after the last dot and compared in lower case:
				// ".../a.ZIP" gives "zip" and the download label; other types get the use label.
				String type = downloadUrl.substring(downloadUrl.lastIndexOf(".") + 1);
				if (type.toLowerCase().equals("zip") || type.toLowerCase().equals("rar")) {
					subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_click_to_download));
				} else {
					subtitle_download_notify_text.setText(context.getString(R.string.dialog_subtitle_click_to_use));
				}
				onLineSubtitleAdapter.setClicked(position);
			}
		}
	};

	/**
	 * Progress becomes msg_loading_progress with the percentage in arg1, so the label updates on
	 * the handler's thread.
	 */
	OnlineSubtitleDownloadThread.OnlineSubtitleDownloadListener mOnlineSubtitleDownloadListener = new OnlineSubtitleDownloadThread.OnlineSubtitleDownloadListener() {

		@Override
		public void onProgress(int progress) {
			sendMessage(msg_loading_progress, progress, 0, "");
		}
	};

	/**
	 * Paging state: the page requested, whether an empty page has been seen, and whether the next
	 * SearchTask appends instead of replacing.
	 */
	public int pageNum = 1;
	public boolean pageEnd = false;
	boolean addInListEnd = false;

	/**
	 * Rows are inflated fresh on every call; the checkbox is neither clickable nor focusable, so
	 * taps reach the list's item click. Only the clickIndex row is checked and yellow.
	 */
	class OnLineSubtitleAdapter extends MoboBaseAdapter<OnlineSubtitleData> {
		public OnLineSubtitleAdapter(Context con) {
			super(con);
		}

		public void setClicked(int index) {
			clickIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout layout;
			layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adp_select_subtitle, null);
			CheckBox cb = (CheckBox) layout.findViewById(R.id.subtitle_select);

			TextView subTitle = (TextView) layout.findViewById(R.id.subtitle_title);
			OnlineSubtitleData data = getItem(position);

			cb.setButtonDrawable(context.getResources().getDrawable(R.drawable.play_subtitles_download_select));
			cb.setFocusable(false);
			cb.setClickable(false);
			cb.setChecked(false);

			subTitle.setText(data.name);

			subTitle.setTextColor(context.getResources().getColor(R.color.white));
			if (clickIndex == position) {
				subTitle.setTextColor(context.getResources().getColor(R.color.subtitle_select_yellow));
				cb.setChecked(true);
			}
			return layout;
		}
	}

	/**
	 * Same row layout as the online list; the checkbox state and yellow title mirror
	 * Subtitle.isSelected.
	 */
	class SubtitleSelectAdapter extends MoboBaseAdapter<Subtitle> {
		public SubtitleSelectAdapter(Context con) {
			super(con);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout layout;
			layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adp_select_subtitle, null);
			CheckBox cb = (CheckBox) layout.findViewById(R.id.subtitle_select);
			TextView title = (TextView) layout.findViewById(R.id.subtitle_title);
			Subtitle subtitle = getItem(position);
			cb.setFocusable(false);
			cb.setClickable(false);

			cb.setChecked(subtitle.isSelected);
			title.setText(subtitle.name);
			if (subtitle.isSelected) {
				title.setTextColor(context.getResources().getColor(R.color.subtitle_select_yellow));
			} else {
				title.setTextColor(context.getResources().getColor(R.color.white));
			}
			return layout;
		}
	}

	OnLineSubtitleAdapter onLineSubtitleAdapter;
	SubtitleSelectAdapter subtitleSelectAdapter;
	/**
	 * Set in the constructor to the video's directory plus separator and passed to each download.
	 */
	String subtitleSavePath;

	/**
	 * Fetches one result page and parses it as a JSON array of OnlineSubtitleData, with lenient
	 * parsing. It returns "success" for a non-empty list, "none" for an empty one (which also sets
	 * pageEnd), and "fail" for an empty reply or one starting with "null". An exception leaves the
	 * empty string.
	 */
	public class SearchTask extends AsyncTask<String, Integer, String> {
		Gson jsonPraser;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String searResult = "";
			try {
				HttpPost httPost = new HttpPost();
				String httpResult = httPost.httpGet(params[0]);
				String result = httpResult;
				if (jsonPraser == null) {
					jsonPraser = new Gson();
				}
				if (result != null && !result.equals("") && !result.startsWith("null")) {
					JsonReader reader = new JsonReader(new StringReader(result));
					reader.setLenient(true);
					ArrayList<OnlineSubtitleData> list = jsonPraser.fromJson(reader, new TypeToken<List<OnlineSubtitleData>>() {
					}.getType());
					if (list != null && list.size() > 0) {
						searResult = "success";
						// Later pages are appended; the first page clears the old list and puts
						// the parsed list in its place.
						if (addInListEnd) {
							mOnlineSubtitleList.addAll(list);
						} else {
							if (mOnlineSubtitleList != null && mOnlineSubtitleList.size() > 0) {
								mOnlineSubtitleList.clear();
							}
							mOnlineSubtitleList = list;
						}
					} else {
						pageEnd = true;
						searResult = "none";
					}
				} else {
					searResult = "fail";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searResult;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		/**
		 * Only a replacing search goes through the handler to switch panels; appended pages just
		 * rebind the adapter.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (!addInListEnd) {
				sendMessage(msg_refresh_online_sub_list, 0, 0, result);
			}
			refreshVideosList();
		}
	}

	/**
	 * Wraps the four fields into a Message for the handler.
	 */
	void sendMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg2 = arg2;
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Advances the page unless an empty page was seen: after pages 1 and 2, an empty page 3 sets
	 * pageEnd, and later scrolls request page 3 again in append mode.
	 */
	private void laodMore() {
		if (!pageEnd) {
			pageNum++;
		}

		loadData(true);
	}

	/**
	 * The mode is stored in the field so SearchTask, which reads addInListEnd, knows whether to
	 * append.
	 */
	private void loadData(boolean addInListEnd) {
		this.addInListEnd = addInListEnd;
		SearchOnlineSubtitle(searchKey, pageNum);
	}

	/**
	 * Joins whitespace-separated words with "+": "  The Movie  2010 " gives "The+Movie+2010", then
	 * the URL ends in "?page=" and the page number.
	 */
	public void SearchOnlineSubtitle(String keyWords, int pageNum) {
		String params = "";
		String s = keyWords.trim();
		if (s.contains(" ")) {
			String[] splited = s.split("\\s+");
			for (int i = 0; i < splited.length; i++) {
				if (i == 0) {
					params += splited[0];
				} else {
					params += "+" + splited[i];
				}
			}
		} else {
			params = s;
		}
		String url = Global.SubtitleSearchUrl + params + "?page=" + pageNum;
		SearchTask mSearchTask = new SearchTask();
		mSearchTask.execute(url);
	}

	/**
	 * Rebinds the online adapter to the current list, creating and attaching one first if none
	 * exists.
	 */
	void refreshVideosList() {
		if (onLineSubtitleAdapter != null) {
			onLineSubtitleAdapter.setData(mOnlineSubtitleList);
		} else {
			onLineSubtitleAdapter = new OnLineSubtitleAdapter(context);
			subtitle_search_list.setAdapter(onLineSubtitleAdapter);
			onLineSubtitleAdapter.setData(mOnlineSubtitleList);
		}
	}

	/**
	 * Fills Global.SubtitleStyleList when it is null or empty, then selects the saved index; the
	 * listener only updates subtitleStyleIndex and writes no setting.
	 */
	void initSubtitleStyle() {
		subtitleStyleIndex = LocalDataManager.getInstance(context).getSetting().getSubtitleStyleIndex();

		SubtitleStyleSpinnerAdapter subtitleStyleSpinnerAdapter = new SubtitleStyleSpinnerAdapter(context);
		if (Global.SubtitleStyleList == null || Global.SubtitleStyleList.size() == 0) {
			Global.initSubtitleStyleList(context);
		}
		subtitleStyleSpinnerAdapter.setData(Global.SubtitleStyleList);
		subtitle_style_spinner.setAdapter(subtitleStyleSpinnerAdapter);
		subtitle_style_spinner.setSelection(subtitleStyleIndex);
		subtitle_style_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				subtitleStyleIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Maps the stored point size onto 0 to 100 with integer division: 15 gives 0 and 34 gives 100.
	 */
	private int changeFontSizeToProgress() {
		return (SettingUtil.readSettingInt(context, "SUBTITLE_FONT_SIZE", default_sub_fontsize) - default_font_size_min) * 100
				/ (default_font_size_max - default_font_size_min);
	}

	/**
	 * Inverse mapping, truncated: progress 0 gives 15, 50 gives 24, 100 gives 34.
	 */
	private int changeProgressToFontSize(int progress) {
		return progress * (default_font_size_max - default_font_size_min) / 100 + default_font_size_min;
	}
}
