package com.talrolio.android.nil.sec.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.moboplayer_release.R;
import java.util.ArrayList;
import java.util.Locale;

public class ActivityPlayerNormal extends ActivityPlayerBase{

	TextView player_speed_value,player_normal_a_value,player_normal_b_value;
	Button player_normal_play_list_but;
	LinearLayout player_speed_minus,player_speed_plus,player_more_menu_surface_rotation,player_normal_close_ab_loop;
	LinearLayout player_more_menu_image_flip,player_more_menu_loop_ab,player_more_menu_float_player;
	ImageView player_normal_more;
	Button player_normal_screenshot;
	ImageView player_normal_fast_backward,player_normal_fast_forward;
	ListView player_normal_play_list;
	PlayerListAdapter mPlayerListAdapter;
	
	int subtitleTimeDiff=0;
	boolean hasABLoopViewVisible=false;
	
	public static String intent_key_play_from_outside="intent_key_play_from_outside";
	boolean playFromOutSide=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean restore_from_background_ignore_this_new_task=getIntent().getBooleanExtra("restore_from_background_ignore_this_new_task", false);
		// With no path, nothing below runs: no orientation, no views and no playback. The toast is
		// suppressed when restoring from the background.
		if(currentVideoPath==null){
			if(!restore_from_background_ignore_this_new_task){
				Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_invalid_path),
						Toast.LENGTH_SHORT).show();
			}
			
			return;
		}
		
		
		// Settings index 0 to 3 choose the orientation. Any other value leaves the orientation
		// unchanged.
		if(dataSetting.getScreenRotationSettingIndex()==0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else if (dataSetting.getScreenRotationSettingIndex()==1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else if(dataSetting.getScreenRotationSettingIndex()==2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if (dataSetting.getScreenRotationSettingIndex()==3) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		}
		
		
		
		playFromOutSide=getIntent().getBooleanExtra(intent_key_play_from_outside, false);
		
		initViews();
		initListener();
		
		if (BackgroundPlayerLib.getInstance().getAudioPlayerService() != null) {
			
			// take over the position of the video the background player was playing
			DataVideo dataVideo=BackgroundPlayerLib.getInstance().getCurrent();
			// The resume position is copied before playIndexOf runs, so playback starts from where
			// the background player left off, but only for the same file.
			if(dataVideo!=null){
				if(dataVideo.filefullpath.equals(currentVideoData.filefullpath)){
					currentVideoData.setLastEndTime(dataVideo.getLastEndTime());
				}
			}
			
			BackgroundPlayerLib.getInstance().getAudioPlayerService().handleAction(6);
			Intent i=new Intent(ActivityPlayerNormal.this,AudioPlayerService.class);
			i.putExtra("DATA_KEY_ACTION", 8);
			startService(i);
			
		}
		
		playIndexOf(currentVideoIndex);
		// pathList is built only when it is missing and playList has items; otherwise it may stay
		// null.
		if (pathList == null) {
			if (playList != null && playList.size() > 0) {
				pathList = LocalDataManager.getInstance(this)
						.getPathListOf(playList);
			}
		}
		
		// The last-played list is not saved when checkIsFuYouCourse() is true.
		if(!checkIsFuYouCourse())
		{
			dataGlobalSetting.setLastPlayedVideoPathList(pathList);
		}
		
		// Broadcast only after playback has been requested.
		Intent send_intent=new Intent();
		send_intent.setAction("ACTION_START_PLAYING");
		sendBroadcast(send_intent);
	}
	
	
	int arrowUpClickCount=0,arrowDownClickCount=0,keybroadChangeVolumeCount=0;
	
		KeybroadListener.ActionListener actionListener=new KeybroadListener.ActionListener() {
			
			@Override
			public void onPressSpace() {
				// player state 1: paused, 0: playing
				if(playerState==1){
					startPlay();
				}else if (playerState==0) {
					pausePlay();
				}
			}
			
			@Override
			public void onPressRightSquareBrackets() {
				// The loop menu entry is clicked only while the A-B panel is not visible, so the
				// panel is showing before the A or B value is clicked.
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				player_normal_b_value.performClick();
			}
			
			@Override
			public void onPressRightArrow() {
				player_normal_fast_forward.performClick();
				
			}
			
			@Override
			public void onPressN() {
				player_speed_value.performClick();
			}
			
			@Override
			public void onPressLeftSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				player_normal_a_value.performClick();
			}
			
			@Override
			public void onPressLeftArrow() {
				player_normal_fast_backward.performClick();
				
			}
			
			@Override
			public void onPressEsc() {
				// Esc does nothing here
			}
			
			@Override
			public void onPressEnter() {
				// Enter acts only while the list layout is shown, and plays the item currently
				// highlighted by the arrow keys.
				if(player_normal_list_layout.isShown()){
					player_normal_play_list.performItemClick(null, mPlayerListAdapter.getSelectIndex(), 0);
				}
				
			}
			
			@Override
			public void onPressDownArrow() {
				if(player_normal_play_list.isShown()){
					int selectIndex=mPlayerListAdapter.getSelectIndex();
					// Selection wraps: with 5 items, Down from 4 goes to 0, and Up from 0 goes to
					// 4.
					selectIndex++;
					if(selectIndex>=mPlayerListAdapter.getCount()){
						selectIndex=0;
					}
					mPlayerListAdapter.setSelectIndex(selectIndex);
				}else{
					// Outside the visible play list, Up and Down step the playback speed instead
					// of moving the selection.
					arrowDownClickCount++;
					player_speed_minus.performClick();
				}
				
			}
			
			@Override
			public void onPressCtrlAndW() {
				finish();
			}
			
			@Override
			public void onPressCtrlAndUpArrow() {
				keybroadChangeVolumeCount++;
				changeBrightness(1.0f);
			}
			
			@Override
			public void onPressCtrlAndRightSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				// The A-B end point is in seconds and stays between 1 and duration-1. For a 120000
				// ms video, presses stop at 1 going down and at 119 going up.
				if(recyle_partly_end_time>1){
					recyle_partly_end_time--;
				}
				

				initAbSeekBar();
			}
			
			@Override
			public void onPressAltAndRightSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				if(recyle_partly_end_time<mMoboVideoView.getDuration()/1000-1){
					recyle_partly_end_time++;
				}
				initAbSeekBar();
			}
			
			@Override
			public void onPressCtrlAndRightArrow() {
				// The returned start time is divided by 1000 before seeking, and results of 0 or
				// less are ignored.
				int start_time=mSubtitleLib.getNextOrPrevSubtitleStartTime((int)currentPlayTime, 0);
				if(start_time>0){
					seekTo(start_time/1000);
				}
			}
			
			@Override
			public void onPressCtrlAndPlus() {
				// Each press scales the video view by 10 percent.
				resizeVideoView(1.1f);
			}
			
			@Override
			public void onPressCtrlAndMinus() {
				resizeVideoView(0.9f);
			}
			
			@Override
			public void onPressCtrlAndLeftSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				// Same 1 to duration-1 second range for the start point. Start and end are bounded
				// separately, not against each other.
				if(recyle_partly_start_time>1){
					recyle_partly_start_time--;
				}
				initAbSeekBar();
			}
			
			@Override
			public void onPressAltAndLeftSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				if(recyle_partly_start_time<mMoboVideoView.getDuration()/1000-1){
					recyle_partly_start_time++;
				}
				initAbSeekBar();
			}
			
			@Override
			public void onPressCtrlAndLeftArrow() {
				int start_time=mSubtitleLib.getNextOrPrevSubtitleStartTime((int)currentPlayTime, 1);
				if(start_time>0){
					seekTo(start_time/1000);
				}
			}
			
			@Override
			public void onPressCtrlAndDownArrow() {
				keybroadChangeVolumeCount++;
				changeBrightness(-1.0f);
				
			}
			
			@Override
			public void onPressCtrlAndAltAndA() {
				player_normal_screenshot.performClick();
			}
			
			@Override
			public void onPressBackslash() {
				player_normal_close_ab_loop.performClick();
			}
			
			@Override
			public void onPressAltAndUpArrow() {
				if(currentVideoData.subtitleList.size()>0){
					float former_size=player_normal_subtitle_label.getTextSize();
					int step=GlobalUtils.dip2px(ActivityPlayerNormal.this, 2);
					int max_size=GlobalUtils.dip2px(ActivityPlayerNormal.this, 50);
					// The check comes before the step, so the size can end up to one 2 dp step
					// past 50 dp. The int cast drops any fractional pixels.
					if(former_size<max_size){
						former_size+=step;
		    		}
					player_normal_subtitle_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)former_size);
				}
			}
			
			@Override
			public void onPressAltAndT() {
				if(currentVideoData.subtitleList.size()>1){
					// If no subtitle is marked selected the search leaves 0, so the cycle moves to
					// index 1. With three subtitles and index 2 selected, the next one is 0.
					int selectedIndex=0;
					for(int i=0;i<currentVideoData.subtitleList.size();i++){
						if(currentVideoData.subtitleList.get(i).isSelected){
							selectedIndex=i;
							break;
						}
					}
					closeAllSubtitleAndResetData();
					selectedIndex++;
					if(selectedIndex>=currentVideoData.subtitleList.size()){
						selectedIndex=0;
					}
					currentVideoData.subtitleList.get(selectedIndex).isSelected=true;
					openSubtitle(currentVideoData.subtitleList.get(selectedIndex), selectedIndex);
				}
			}
			
			@Override
			public void onPressAltAndSubIndex(int index) {
				// The key number arrives 1-based, so key 1 maps to subtitle 0 and key 0 becomes
				// -1.
				index=index-1;
				// With fewer than two subtitles every Alt+number key is ignored, including the
				// all-off toggle.
				if(currentVideoData.subtitleList.size()>1){
					if(index<currentVideoData.subtitleList.size()){
						// Rebuild the saved on/off snapshot whenever its size no longer matches
						// the subtitle list, so set(index) below stays in range and the restore
						// loop can run.
						if(subtitleStatusList.size()!=currentVideoData.subtitleList.size()){
							subtitleStatusList.clear();
							for(int i=0;i<currentVideoData.subtitleList.size();i++){
								subtitleStatusList.add(currentVideoData.subtitleList.get(i).isSelected);
							}
						}
						// index -1 toggles all subtitles off and back on
						if(index==-1){
							if(hasSubtitleOpened==true){
								hasSubtitleOpened=false;
								closeAllSubtitleAndResetData();
							}else{
								hasSubtitleOpened=true;
								if(subtitleStatusList.size()==currentVideoData.subtitleList.size()){
									for(int i=0;i<subtitleStatusList.size();i++){
										currentVideoData.subtitleList.get(i).isSelected=(subtitleStatusList.get(i));
										if(subtitleStatusList.get(i)==true){
											openSubtitle(currentVideoData.subtitleList.get(i), i);
										}
									}
								}
								
								
							}
						}else if (index>=0) {
							if(currentVideoData.subtitleList.get(index).isSelected){
								currentVideoData.subtitleList.get(index).isSelected=false;
								subtitleStatusList.set(index, false);
								closeSubtitle(currentVideoData.subtitleList.get(index), index);
							}else{
								currentVideoData.subtitleList.get(index).isSelected=true;
								subtitleStatusList.set(index, true);
								openSubtitle(currentVideoData.subtitleList.get(index), index);
							}
						}
						
					}
					
				}
			}
			
			@Override
			public void onPressAltAndRightArrow() {
				if(currentVideoData.subtitleList.size()>0){
					// The offset starts at 0 each time the activity is created. Every press moves
					// it by 500 and stores the running total on the video data.
					subtitleTimeDiff+=500;
					currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
	    		}
			}
			
			@Override
			public void onPressAltAndLeftArrow() {
				if(currentVideoData.subtitleList.size()>0){
					subtitleTimeDiff-=500;
					currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
	    		}
			}
			
			@Override
			public void onPressAltAndDownArrow() {
				if(currentVideoData.subtitleList.size()>0){
					float former_size=player_normal_subtitle_label.getTextSize();
					int step=GlobalUtils.dip2px(ActivityPlayerNormal.this, 2);
					int min_size=GlobalUtils.dip2px(ActivityPlayerNormal.this, 10);
					// Mirrors the Alt+Up case: 2 dp steps down to about 10 dp, possibly one step
					// below it.
					if(former_size>min_size){
						former_size-=step;
		    		}
					player_normal_subtitle_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)former_size);
	    		}
			}
			
			@Override
			public void onPressAltAndCtrlAnd1() {
				if(currentVideoData.subtitleList.size()>1){
					closeAllSubtitleAndResetData();
					// Leaves only the first subtitle open, then re-snapshots the flags so a later
					// Alt+0 restores just this one.
					currentVideoData.subtitleList.get(0).isSelected=true;
					openSubtitle(currentVideoData.subtitleList.get(0), 0);
					
					subtitleStatusList.clear();
					for(int i=0;i<currentVideoData.subtitleList.size();i++){
						subtitleStatusList.add(currentVideoData.subtitleList.get(i).isSelected);
					}
				}
				
			}
			
			@Override
			public void onPressA() {
				if(currentVideoData.audioInfoList.size()>1){
					// The audio track cycles and wraps to 0 after the last one. This only happens
					// when there are at least two tracks.
					currentVideoData.soundTrackSelectedIndex++;
					if(currentVideoData.soundTrackSelectedIndex>=currentVideoData.audioInfoList.size()){
						currentVideoData.soundTrackSelectedIndex=0;
					}
					exchangeAudio(currentVideoData.soundTrackSelectedIndex);
				}
			}
			
			@Override
			public void onPressU() {
				// cycles stereo -> left only -> right only -> stereo
				if(isLeftChannelEnabled&&isRightChannelEnabled){
					isRightChannelEnabled=false;
					mMoboVideoView.switchChannels(1, 0);
				}else if (isLeftChannelEnabled&&!isRightChannelEnabled) {
					isLeftChannelEnabled=false;
					isRightChannelEnabled=true;
					mMoboVideoView.switchChannels(0, 1);
				}else if (!isLeftChannelEnabled&&isRightChannelEnabled) {
					isLeftChannelEnabled=true;
					isRightChannelEnabled=true;
					mMoboVideoView.switchChannels(1, 1);
				}
			}
			
			@Override
			public void onPressShiftAndUpArrow() {
				player_speed_plus.performClick();
			}
			
			@Override
			public void onPressShiftAndDownArrow() {
				player_speed_minus.performClick();
			}
			
			@Override
			public void onPressM() {
				player_more_menu_image_flip.performClick();
			}
			
			@Override
			public void onPressR() {
				player_more_menu_surface_rotation.performClick();
			}
			
			@Override
			public void onPressF() {
				player_more_menu_float_player.performClick();
			}
			
			@Override
			public void onPressO() {
				player_normal_play_list_but.performClick();
			}
			
			@Override
			public void onPressUpArrow() {
				if(player_normal_play_list.isShown()){
					int selectIndex=mPlayerListAdapter.getSelectIndex();
					selectIndex--;
					if(selectIndex<0){
						selectIndex=mPlayerListAdapter.getCount()-1;
					}
					mPlayerListAdapter.setSelectIndex(selectIndex);
				}else{
					arrowUpClickCount++;
					player_speed_plus.performClick();
				}
			}
			
			@Override
			public void onPressTab() {
				player_normal_more.performClick();
			}
			
			@Override
			public void onPressH() {
				Intent intent=new Intent(
						ActivityPlayerNormal.this,
						BrowserActivity.class);
				
				String url="";
				if(Locale.getDefault().getLanguage().contains("zh")){
					url="http://www.vendor.example/help_new/bluetoothhelp_ch.html";
				}else {
					url="http://www.vendor.example/help_new/bluetoothhelp_en.html";
				}
				
				
				
				LinearLayout layout=new LinearLayout(ActivityPlayerNormal.this);
				
				WebView webView=new WebView(ActivityPlayerNormal.this);
				// Side padding is a tenth of the screen height. For a 1080 px height that is 108
				// px on each side.
				layout.setPadding(GlobalUtils.screenHeight/10, 0, GlobalUtils.screenHeight/10, 0);
				layout.addView(webView);
				layout.setBackgroundColor(Color.WHITE);
				webView.loadUrl(url);
				
				 AlertDialog.Builder builder = new AlertDialog.Builder(
				 ActivityPlayerNormal.this,AlertDialog.THEME_HOLO_LIGHT);

				 builder.setView(layout);

				 final AlertDialog aboutDialog = builder.create();
				 // The help dialog closes with Back or with a touch outside it.
				 aboutDialog.setCancelable(true);
				 aboutDialog.setCanceledOnTouchOutside(true);
				 aboutDialog.show();
			}
		};
		
		/**
		 * Starts true, so the first Alt+0 closes all subtitles rather than reopening them.
		 */
		boolean hasSubtitleOpened=true;
		
		/**
		 * One isSelected flag per subtitle, saved so that Alt+0 can reopen exactly the set that
		 * was showing before it closed them all.
		 */
		ArrayList<Boolean> subtitleStatusList=new ArrayList<Boolean>();
	
}
