/*
 * Lets the user pick a list style and a display type, each 0 or 1, and reports every pick at once.
 * initViews inflates the layout, hides the title and the list/grid pair, and highlights the
 * buttons that match the current fields. A click on a choice updates its field, restyles that pair
 * and sends ACTION_ID_OK with a map holding only the changed key. Cancelling sends ACTION_ID_OK
 * with both values captured at construction, so the listener can undo earlier picks. The ok button
 * only dismisses, which keeps whatever was already reported.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogViewStyle extends DialogLibBase implements View.OnClickListener {
	/**
	 * Map keys; the values put under them are autoboxed ints.
	 */
	public static final String DATA_KEY_VIEW_STYLE = "DATA_KEY_VIEW_STYLE";
	public static final String DATA_KEY_DISPLAY_TYPE = "DATA_KEY_DISPLAY_TYPE";
	Button grid_style;
	Button list_style;
	Button type_leveling;
	Button type_multilevel;
	TextView dialog_view_style_title;
	TextView cancel;
	TextView ok;


	/**
	 * 0 highlights the list button and 1 the grid button; any other value leaves both styles as
	 * inflated.
	 */
	int listStyle = 0;
	/**
	 * Snapshots taken at construction and never changed; the cancel listener sends them to undo
	 * picks.
	 */
	int originListStyle = 0;
	int displayType = 0;
	int originDisplayType = 0;
	LinearLayout dialogLayout = null;

	/**
	 * This form leaves displayType and originDisplayType at 0, so leveling starts highlighted.
	 */
	public DialogViewStyle(Context con, int listStyle) {
		context = con;
		this.listStyle = listStyle;
		originListStyle = listStyle;
	}
	
	public DialogViewStyle(Context con, int listStyle,int displayType) {
		context = con;
		this.listStyle = listStyle;
		originListStyle = listStyle;
		this.displayType = displayType;
		originDisplayType = displayType;
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_view_style, null);

		grid_style = (Button) dialogLayout.findViewById(R.id.grid_style);
		list_style = (Button) dialogLayout.findViewById(R.id.list_style);
		dialog_view_style_title = (TextView) dialogLayout
				.findViewById(R.id.dialog_view_style_title);
		type_leveling = (Button) dialogLayout.findViewById(R.id.type_leveling);
		type_multilevel = (Button) dialogLayout.findViewById(R.id.type_multilevel);
		cancel = (TextView) dialogLayout.findViewById(R.id.cancel);
		ok = (TextView) dialogLayout.findViewById(R.id.ok);
		


		
		grid_style.setOnClickListener(this);
		list_style.setOnClickListener(this);
		type_leveling.setOnClickListener(this);
		type_multilevel.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

		// Both pairs are styled from the constructor values before the dialog appears.
		changeButtonBackground();
		changeDisplayTypeButtonBackground();
		dialog_view_style_title.setVisibility(View.GONE);

		// The style pair is hidden, so only the leveling and multilevel buttons can be tapped
		// while these stay GONE.
		grid_style.setVisibility(View.GONE);
		list_style.setVisibility(View.GONE);
		
	}

	@Override
	public void showDialog() {
		initViews();

		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		// When the flag is false the dialog keeps the Dialog default instead of being set
		// non-cancelable.
		if (cancelable) {
			dialog.setCancelable(true);
		}
		// An outside touch cancels, which runs onCancelListener and sends the original values.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(onCancelListener);

		// The inherited no-argument sizing is used here, not the screen-based sizes the other
		// dialogs pass.
		setDialogSize();

		dialog.show();
	}

	/**
	 * Reports under ACTION_ID_OK rather than a cancel id, so a listener applies it like a pick;
	 * e.g. opened with displayType 0, tapping multilevel reports 1 and then back reports 0 again.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				HashMap<String, Object> resMap = new HashMap<String, Object>();
				resMap.put(DATA_KEY_VIEW_STYLE, originListStyle);
				resMap.put(DATA_KEY_DISPLAY_TYPE, originDisplayType);
				dialogActionListener.onAction(
						DIALOG_ID_VIEW_STYLE,
						ACTION_ID_OK, resMap);
			}
		}
	};

	/**
	 * Each choice branch sets its field, restyles its pair and then reports only that key.
	 */
	@Override
	public void onClick(View v) {
		if (v == grid_style) {
			listStyle = 1;
			changeButtonBackground();
			if (dialogActionListener != null) {
				HashMap<String, Object> resMap = new HashMap<String, Object>();
				resMap.put(DATA_KEY_VIEW_STYLE, listStyle);
				dialogActionListener.onAction(
						DIALOG_ID_VIEW_STYLE,
						ACTION_ID_OK, resMap);
			}
		} else if (v == list_style) {
			listStyle = 0;
			changeButtonBackground();
			if (dialogActionListener != null) {
				HashMap<String, Object> resMap = new HashMap<String, Object>();
				resMap.put(DATA_KEY_VIEW_STYLE, listStyle);
				dialogActionListener.onAction(
						DIALOG_ID_VIEW_STYLE,
						ACTION_ID_OK, resMap);
			}
		}else if(v == type_leveling){
			displayType = 0;
			changeDisplayTypeButtonBackground();
			if (dialogActionListener != null) {
				HashMap<String, Object> resMap = new HashMap<String, Object>();
				resMap.put(DATA_KEY_DISPLAY_TYPE, displayType);
				dialogActionListener.onAction(
						DIALOG_ID_VIEW_STYLE,
						ACTION_ID_OK, resMap);
			}
		}else if(v == type_multilevel){
			displayType = 1;
			changeDisplayTypeButtonBackground();
			if (dialogActionListener != null) {
				HashMap<String, Object> resMap = new HashMap<String, Object>();
				resMap.put(DATA_KEY_DISPLAY_TYPE, displayType);
				dialogActionListener.onAction(
						DIALOG_ID_VIEW_STYLE,
						ACTION_ID_OK, resMap);
			}
		}else if(v == cancel){
			cancelDialog();
		}else if(v == ok){
			// Dismissing does not trigger the cancel listener, so picks already reported are kept.
			dialog.dismiss();
		}
	}

	/**
	 * The selected button gets the select background, main_color text and the _s icon; the other
	 * gets the plain background, gray text and the _n icon. Bounds are set by hand because
	 * setCompoundDrawables draws nothing for a drawable with empty bounds.
	 */
	void changeButtonBackground() {
		if (listStyle == 0) {
			list_style
					.setBackgroundResource(R.drawable.view_style_rectangle_btn_select);
			list_style.setTextColor(context.getResources().getColor(R.color.main_color));
			grid_style.setBackgroundResource(R.drawable.view_style_rectangle_btn);
			grid_style.setTextColor(context.getResources().getColor(R.color.scrollbar_thumb_gray));

			Drawable list_drawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_list_s);
			list_drawable.setBounds(0, 0, list_drawable.getMinimumWidth(),
					list_drawable.getMinimumHeight()); 
			list_style.setCompoundDrawables(null, list_drawable, null, null);
			
			Drawable grid_drawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_block_n);
			grid_drawable.setBounds(0, 0, grid_drawable.getMinimumWidth(),
					grid_drawable.getMinimumHeight()); 
			grid_style.setCompoundDrawables(null, grid_drawable, null, null);
			
		} else if (listStyle == 1) {
			grid_style
					.setBackgroundResource(R.drawable.view_style_rectangle_btn_select);
			grid_style.setTextColor(context.getResources().getColor(R.color.main_color));
			list_style.setBackgroundResource(R.drawable.view_style_rectangle_btn);
			list_style.setTextColor(context.getResources().getColor(R.color.scrollbar_thumb_gray));
			
			
			Drawable list_drawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_list_n);
			list_drawable.setBounds(0, 0, list_drawable.getMinimumWidth(),
					list_drawable.getMinimumHeight()); 
			list_style.setCompoundDrawables(null, list_drawable, null, null);
			
			Drawable grid_drawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_block_s);
			grid_drawable.setBounds(0, 0, grid_drawable.getMinimumWidth(),
					grid_drawable.getMinimumHeight()); 
			grid_style.setCompoundDrawables(null, grid_drawable, null, null);
		}
	}
	
	/**
	 * Same highlighting for the display-type pair, keyed on displayType 0 or 1.
	 */
	void changeDisplayTypeButtonBackground(){
		if(displayType == 0){
			type_leveling
			.setBackgroundResource(R.drawable.view_style_rectangle_btn_select);
			type_leveling.setTextColor(context.getResources().getColor(R.color.main_color));
			type_multilevel.setBackgroundResource(R.drawable.view_style_rectangle_btn);
			type_multilevel.setTextColor(context.getResources().getColor(R.color.scrollbar_thumb_gray));

			Drawable list_drawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_parallel_s);
			list_drawable.setBounds(0, 0, list_drawable.getMinimumWidth(),
					list_drawable.getMinimumHeight()); 
			type_leveling.setCompoundDrawables(null, list_drawable, null, null);
			
			Drawable grid_drawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_hierarchy_n);
			grid_drawable.setBounds(0, 0, grid_drawable.getMinimumWidth(),
					grid_drawable.getMinimumHeight()); 
			type_multilevel.setCompoundDrawables(null, grid_drawable, null, null);
		}else if(displayType == 1){
			type_multilevel
			.setBackgroundResource(R.drawable.view_style_rectangle_btn_select);
			type_multilevel.setTextColor(context.getResources().getColor(R.color.main_color));
			type_leveling.setBackgroundResource(R.drawable.view_style_rectangle_btn);
			type_leveling.setTextColor(context.getResources().getColor(R.color.scrollbar_thumb_gray));
			
			
			Drawable list_drawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_parallel_n);
			list_drawable.setBounds(0, 0, list_drawable.getMinimumWidth(),
					list_drawable.getMinimumHeight()); 
			type_leveling.setCompoundDrawables(null, list_drawable, null, null);
			
			Drawable grid_drawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_hierarchy_s);
			grid_drawable.setBounds(0, 0, grid_drawable.getMinimumWidth(),
					grid_drawable.getMinimumHeight()); 
			type_multilevel.setCompoundDrawables(null, grid_drawable, null, null);
		}
	}
}
