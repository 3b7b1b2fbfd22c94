/*
 * Suggests entries from the register_email_add string array in a drop-down under an anchor view.
 * The constructor loads the array and copies every entry into filteredArray. showPopWindow creates
 * the ListView and adapter, so it must run before setFilterContent, which narrows the list by
 * substring. A tapped row passes its text to OnEmailAddressSelect.
 */
package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class RegisterEmailAddPopwindow extends PopupWindow {

	Context context;
	String[] titleArray = null;
	ArrayList<String> filteredArray = new ArrayList<String>();
	EmailAddressAdapter emailAddressAdapter;
	ListView listView;

	public RegisterEmailAddPopwindow(Context context) {
		this.context = context;
		titleArray = context.getResources().getStringArray(
				R.array.register_email_add);

		for (String title : titleArray) {
			filteredArray.add(title);
		}

	}

	public void showPopWindow(View v) {
		listView = new ListView(context);
		listView.setBackgroundColor(context.getResources().getColor(
				R.color.dialog_attri_text_color_gray));
		emailAddressAdapter = new EmailAddressAdapter(context);
		listView.setAdapter(emailAddressAdapter);
		emailAddressAdapter.setData(filteredArray);
		listView.setOnItemClickListener(onItemClickListener);
		setContentView(listView);

		int width = v.getWidth();
		// Width is 0 before layout, so this falls back to two thirds of screenHeight, e.g. 1920
		// gives 1280.
		if (width <= 0) {
			width = GlobalUtils.screenHeight * 2 / 3;
		}

		int height = GlobalUtils.screenWidth / 3;

		setWidth(width);
		setHeight(height);
		// Not focusable, so key input keeps going to the window underneath while the list is open.
		setFocusable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(new BitmapDrawable());
		showAsDropDown(v);
	}

	public void setFilterContent(String lastStr) {
		// Null or empty input leaves the current list as it is; matching is a case-sensitive
		// contains.
		if (lastStr != null && !"".equals(lastStr)) {
			filteredArray.clear();
			for (String title : titleArray) {
				if (title.contains(lastStr)) {
					filteredArray.add(title);
				}
			}
			emailAddressAdapter.setData(filteredArray);
		}
	}

	class EmailAddressAdapter extends MoboBaseAdapter<String> {

		public EmailAddressAdapter(Context con) {
			super(con);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(RegisterEmailAddPopwindow.this.context)
					.inflate(R.layout.adapter_register_email_add, null);
			TextView register_email_add_item_title = (TextView) layout
					.findViewById(R.id.register_email_add_item_title);
			String emailAddress = getItem(position).toString();
			register_email_add_item_title.setText(emailAddress);
			// The row text is stored as the tag so the click listener can read it back.
			layout.setTag(emailAddress);
			return layout;
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String selectAddress = view.getTag().toString();
			if (onEmailAddressSelect != null) {
				onEmailAddressSelect.onEmailSelect(selectAddress);
			}
		}
	};
	OnEmailAddressSelect onEmailAddressSelect;

	public void setOnEmailAddressSelect(OnEmailAddressSelect onEmailAddressSelect) {
		this.onEmailAddressSelect = onEmailAddressSelect;
	}

	public interface OnEmailAddressSelect {
		public void onEmailSelect(String address);
	}

}
