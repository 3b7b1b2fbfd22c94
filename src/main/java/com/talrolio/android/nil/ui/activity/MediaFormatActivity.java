/*
 * Lists media formats with their decode mode (hard, soft or closed) from the LocalDecodeModelLib
 * singleton and lets the user change one format, set every format at once, or add a new one. A
 * list tap opens a single-choice dialog, the add button opens a rename dialog in add mode, and the
 * menu opens a popup whose rows apply one mode to all formats. Each change goes to the singleton
 * and the adapter is then reloaded from its format map; the data is saved in onStop.
 */
package com.talrolio.android.nil.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.MediaFormatAdapter;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSingleChoice;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;
import java.util.Iterator;

public class MediaFormatActivity extends BaseActivity{
	
	ImageView back, search,menu,add;
	TextView title;
	ListView media_format_list;
	
	MediaFormatAdapter mediaFormatAdapter;
	
	/**
	 * Format picked in the list, set on item tap and read when the status dialog reports back;
	 * null before the first tap.
	 */
	MediaFormatAdapter.DataMediaFormat mediaFormat=null;
	
	HashMap<String, Integer> formatMap=new HashMap<String, Integer>();
	
	@Override
	public void onCreate(Bundle b){
		super.onCreate(b);
		formatMap.putAll(LocalDecodeModelLib.getInstance(this).getFormatMap());
		initViews();
	}
	
	void initViews(){
		setContentView(R.layout.activity_media_format);
		back=(ImageView)findViewById(R.id.back);
		search=(ImageView)findViewById(R.id.search);
		menu=(ImageView)findViewById(R.id.menu);
		add=(ImageView)findViewById(R.id.add);
		
		title=(TextView)findViewById(R.id.title);
		media_format_list=(ListView)findViewById(R.id.media_format_list);
		mediaFormatAdapter=new MediaFormatAdapter(this);
		media_format_list.setAdapter(mediaFormatAdapter);
		media_format_list.setOnItemClickListener(onItemClickListener);
		// The adapter is fed straight from the library's current map, so it shows any changes
		// already held by the singleton.
		mediaFormatAdapter.setMediaFormatMap(LocalDecodeModelLib.getInstance(this).getFormatMap());
		search.setVisibility(View.GONE);
		add.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.setting_media_format_title));
		
		back.setOnClickListener(onClickListener);
		menu.setOnClickListener(onClickListener);
		add.setOnClickListener(onClickListener);
		
		back.setVisibility(View.VISIBLE);
	}
	
    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Remembered so the dialog callback for id DIALOG_ID_SETTING_MEDIA_FORMAT_STATUS knows which format to change.
            mediaFormat=mediaFormatAdapter.getItem(position);
            String[] mediaFormatStatusArray={getString(R.string.setting_mf_type_hard),getString(R.string.setting_mf_type_soft),getString(R.string.setting_mf_type_close)};
            // Option order hard, soft, close must match indices 0, 1, 2 handled in onAction. DIALOG_ID_SETTING_MEDIA_FORMAT_STATUS
            // identifies this dialog there.
            DialogSingleChoice dialogSingleChoice=new DialogSingleChoice(MediaFormatActivity.this,mediaFormatStatusArray,mediaFormat.status,DialogLibBase.DIALOG_ID_SETTING_MEDIA_FORMAT_STATUS);
            dialogSingleChoice.setDialogActionListener(dialogActionListener);
            dialogSingleChoice.showDialog();
        }
    };
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==back){
			    finish();
			}else if(v==menu){
				
				// Fills a fixed three-slot array from the option resource minus its last entry;
				// e.g. a four-entry resource yields its first three, matching indices 0 to 2 in
				// listPopWindowListener.
				String[] array1=new String[3];
				for(int i=0;i<MediaFormatActivity.this.getResources().getStringArray(R.array.media_format_option).length-1;i++){
					array1[i]=MediaFormatActivity.this.getResources().getStringArray(R.array.media_format_option)[i];
				}
				
				ListPopWindow listPopWindow=new ListPopWindow(MediaFormatActivity.this, array1);
				listPopWindow.setCheckBoxVisible(false);
				listPopWindow.setBackgroundColor(MediaFormatActivity.this.getResources().getColor(R.color.white));
				listPopWindow.setListTextColor(MediaFormatActivity.this.getResources().getColor(R.color.black));
				listPopWindow.setBitmapDrawable(new BitmapDrawable());
				
				listPopWindow.setBackgroundResource(R.drawable.menu_bg);
				listPopWindow.setListPopWindowListener(listPopWindowListener, 0);
				// The size argument is 14/36 of GlobalUtils.screenHeight with multiplication first
				// in integer math; e.g. 1800 gives 700.
				listPopWindow.showPopWindow(menu, true, GlobalUtils.screenHeight*14/36, ViewGroup.LayoutParams.WRAP_CONTENT);
			}else if(v==add){
			    DialogRename dialogRename=new DialogRename(MediaFormatActivity.this);
                // Add mode turns the rename dialog into an entry for a new format name; onAction
                // expects it back under DIALOG_ID_RENAME with key DATA_KEY_NEW_NAME.
                dialogRename.setAddMediaFormat(true);
                dialogRename.setDialogActionListener(dialogActionListener);
                dialogRename.setTitle(getString(R.string.dialog_playlist_add));
				dialogRename.showDialog();
			}
		}
	};
	
	DialogLibBase.DialogActionListener dialogActionListener=new DialogLibBase.DialogActionListener() {
		
		@Override
		public void onAction(int dialogId, int actionId,
				HashMap<String, Object> data) {
			// Only ACTION_ID_OK is handled; any other action leaves the modes unchanged.
			if(actionId==DialogLibBase.ACTION_ID_OK){
				if (DialogLibBase.DIALOG_ID_SETTING_MEDIA_FORMAT_STATUS == dialogId&&data.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
					// The index arrives as an Object and is converted through its string form.
					int index = GlobalUtils.parseInt(data.get("DIALOG_DATA_KEY_SELECT_INDEX").toString());
					// Starts as hard, so an index outside 0 to 2 still applies hard mode.
					int mode=LocalDecodeModelLib.decode_mode_hard;
					if (index == 0) {
						mode=LocalDecodeModelLib.decode_mode_hard;
					}else if(index==1){
						mode=LocalDecodeModelLib.decode_mode_soft;
					}else if(index==2){
						mode=LocalDecodeModelLib.decode_mode_closed;
					}
					// Uses the format remembered by the item tap that opened this dialog.
					LocalDecodeModelLib.getInstance(MediaFormatActivity.this).changeDecodeMode(mediaFormat.formatName, mode);
					// Reloading the adapter after each change keeps the list in step with the
					// library.
					MediaFormatActivity.this.mediaFormatAdapter.setMediaFormatMap(LocalDecodeModelLib.getInstance(MediaFormatActivity.this).getFormatMap());
				}else if(dialogId==DialogLibBase.DIALOG_ID_RENAME&&data.containsKey("DATA_KEY_NEW_NAME")){
				    String newFormat=data.get("DATA_KEY_NEW_NAME").toString();
				    // No decode mode is set here; the new format gets whatever addFormat gives it.
				    LocalDecodeModelLib.getInstance(MediaFormatActivity.this).addFormat(newFormat);
				    MediaFormatActivity.this.mediaFormatAdapter.setMediaFormatMap(LocalDecodeModelLib.getInstance(MediaFormatActivity.this).getFormatMap());
				}
			}
		}
	};
		
	ListPopWindow.ListPopWindowListener listPopWindowListener=new ListPopWindow.ListPopWindowListener() {
		
		@Override
		public void onSelect(int id, int index, boolean isSelect) {
			// Indices match the popup rows built in the menu branch; any other index changes
			// nothing.
			if(index==0){
				changeDecodeMode(LocalDecodeModelLib.decode_mode_hard);
			}else if(index==1){
				changeDecodeMode(LocalDecodeModelLib.decode_mode_soft);
			}else if(index==2){
				changeDecodeMode(LocalDecodeModelLib.decode_mode_closed);
			}
		}

		@Override
		public void onClickHeader(int id) {
			
		}

		@Override
		public void onClickFoot(int id) {
			
		}
	};
	
	@Override
	public void onStop(){
		super.onStop();
		// Writes the singleton's current modes each time the activity stops, covering every change
		// made on this screen.
		LocalDecodeModelLib.getInstance(this).saveData(this);
	}
	
	void changeDecodeMode(int decodeMode){
		// Applies the same mode to each format key with one call per key; e.g. with three formats
		// and soft chosen, all three become soft.
		HashMap<String, Integer> formatMap=LocalDecodeModelLib.getInstance(this).getFormatMap();
		Iterator<String> iterator=formatMap.keySet().iterator();
		while(iterator.hasNext()){
			String formatName=iterator.next();
			LocalDecodeModelLib.getInstance(this).changeDecodeMode(formatName, decodeMode);
		}
		mediaFormatAdapter.setMediaFormatMap(LocalDecodeModelLib.getInstance(this).getFormatMap());
	}
}
