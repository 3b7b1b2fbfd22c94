/*
 * Shows a week strip of seven days, each with an icon, a label and two connector images, and
 * highlights the days a user has signed. The constructor inflates the layout, collects its views
 * through init and hides the two outermost connectors. setSignData first resets every day to the
 * unsigned look through unsignedView, then recolours each signed day's icon, label and the
 * connectors that join it to its neighbours. The three arrays exist only so that the reset can
 * loop over all views of one kind.
 */
package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil_release.net.bean.UserSignBeanWraper;
import com.talrolio.moboplayer_release.R;

public class UserSignView extends LinearLayout {
	/**
	 * Per day, sep1 joins the day to the previous day and sep2 to the next, which is how
	 * setSignData pairs them, for example monday_sep2 with tuesday_sep1.
	 */
	ImageView monday_sep1;
	ImageView monday_sep2;
	ImageView monday_img;
	TextView monday_text;
	ImageView tuesday_sep1;
	ImageView tuesday_sep2;
	ImageView tuesday_img;
	TextView tuesday_text;
	ImageView wednesday_sep1;
	ImageView wednesday_sep2;
	ImageView wednesday_img;
	TextView wednesday_text;
	ImageView thursday_sep1;
	ImageView thursday_sep2;
	ImageView thursday_img;
	TextView thursday_text;
	ImageView friday_sep1;
	ImageView friday_sep2;
	ImageView friday_img;
	TextView friday_text;
	ImageView saturday_sep1;
	ImageView saturday_sep2;
	ImageView saturday_img;
	TextView saturday_text;
	ImageView sunday_sep1;
	ImageView sunday_sep2;
	ImageView sunday_img;
	TextView sunday_text;

	/**
	 * Null until init fills them; the text and icon arrays hold 7 entries in Monday-to-Sunday
	 * order, and the separator array holds 14, two per day in the same order.
	 */
	TextView[] textViewArray = null;
	ImageView[] signedImageViewArray = null;
	ImageView[] sepImageViewArray = null;

	public UserSignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflating with a null root drops the layout root's own layout parameters, so explicit
		// ones are supplied when the view is added below.
		View myView = mInflater.inflate(R.layout.layout_user_sign, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		LayoutParams layoutParams = new LayoutParams(-1, -2);

		addView(myView, layoutParams);
		// init must run before the next two lines, because they use fields that init assigns.
		init(myView);
		// Monday has no day before it and Sunday none after it; setSignData never recolours these
		// two, so they stay hidden.
		monday_sep1.setVisibility(View.INVISIBLE);
		sunday_sep2.setVisibility(View.INVISIBLE);

	}

	private void init(View myView) {
		monday_sep1 = (ImageView) myView.findViewById(R.id.monday_sep1);
		monday_sep2 = (ImageView) myView.findViewById(R.id.monday_sep2);
		monday_img = (ImageView) myView.findViewById(R.id.monday_img);
		monday_text = (TextView) myView.findViewById(R.id.monday_text);

		tuesday_sep1 = (ImageView) myView.findViewById(R.id.tuesday_sep1);
		tuesday_sep2 = (ImageView) myView.findViewById(R.id.tuesday_sep2);
		tuesday_img = (ImageView) myView.findViewById(R.id.tuesday_img);
		tuesday_text = (TextView) myView.findViewById(R.id.tuesday_text);

		wednesday_sep1 = (ImageView) myView.findViewById(R.id.wednesday_sep1);
		wednesday_sep2 = (ImageView) myView.findViewById(R.id.wednesday_sep2);
		wednesday_img = (ImageView) myView.findViewById(R.id.wednesday_img);
		wednesday_text = (TextView) myView.findViewById(R.id.wednesday_text);

		thursday_sep1 = (ImageView) myView.findViewById(R.id.thursday_sep1);
		thursday_sep2 = (ImageView) myView.findViewById(R.id.thursday_sep2);
		thursday_img = (ImageView) myView.findViewById(R.id.thursday_img);
		thursday_text = (TextView) myView.findViewById(R.id.thursday_text);

		friday_sep1 = (ImageView) myView.findViewById(R.id.friday_sep1);
		friday_sep2 = (ImageView) myView.findViewById(R.id.friday_sep2);
		friday_img = (ImageView) myView.findViewById(R.id.friday_img);
		friday_text = (TextView) myView.findViewById(R.id.friday_text);

		saturday_sep1 = (ImageView) myView.findViewById(R.id.saturday_sep1);
		saturday_sep2 = (ImageView) myView.findViewById(R.id.saturday_sep2);
		saturday_img = (ImageView) myView.findViewById(R.id.saturday_img);
		saturday_text = (TextView) myView.findViewById(R.id.saturday_text);

		sunday_sep1 = (ImageView) myView.findViewById(R.id.sunday_sep1);
		sunday_sep2 = (ImageView) myView.findViewById(R.id.sunday_sep2);
		sunday_img = (ImageView) myView.findViewById(R.id.sunday_img);
		sunday_text = (TextView) myView.findViewById(R.id.sunday_text);

		textViewArray = new TextView[] { monday_text, tuesday_text, wednesday_text, thursday_text, friday_text,
				saturday_text, sunday_text };
		signedImageViewArray = new ImageView[] { monday_img, tuesday_img, wednesday_img, thursday_img, friday_img,
				saturday_img, sunday_img };
		sepImageViewArray = new ImageView[] { monday_sep1, monday_sep2, tuesday_sep1, tuesday_sep2, wednesday_sep1,
				wednesday_sep2, thursday_sep1, thursday_sep2, friday_sep1, friday_sep2, saturday_sep1, saturday_sep2,
				sunday_sep1, sunday_sep2 };
	}

	/**
	 * Puts every label, icon and connector back to the unsigned colour or drawable, so that a
	 * repeated setSignData call clears highlights from earlier data.
	 */
	private void unsignedView() {
		for (TextView textView : textViewArray) {
			textView.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		}
		for (ImageView imageView : signedImageViewArray) {
			imageView.setBackgroundResource(R.drawable.person_booked_icon_off);
		}
		for (ImageView imageView : sepImageViewArray) {
			imageView.setBackgroundColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		}
	}

	/**
	 * Expects exactly seven flags, index 0 for Monday through 6 for Sunday; null data, or any
	 * other length, leaves the current look unchanged.
	 */
	public void setSignData(UserSignBeanWraper userSignBeanWraper) {
		if (userSignBeanWraper != null && userSignBeanWraper.data != null && userSignBeanWraper.data.length == 7) {
			// The reset must come before the per-day blocks, or a day signed in earlier data but
			// not in this data would keep its highlight.
			unsignedView();
			// Monday colours only its link to Tuesday (monday_sep2 and tuesday_sep1).
			if (userSignBeanWraper.data[0]) {
				monday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				tuesday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				monday_img.setBackgroundResource(R.drawable.person_booked_icon_on);
				monday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			// A middle day colours both links, to the previous and the next day. For flags {false,
			// true, false, ...}, the Tuesday icon and label turn on, along with monday_sep2,
			// tuesday_sep1, tuesday_sep2 and wednesday_sep1, while the Monday and Wednesday icons
			// stay off. A link is therefore coloured when either of its two days is signed.
			if (userSignBeanWraper.data[1]) {
				monday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				tuesday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				tuesday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				wednesday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				tuesday_img.setBackgroundResource(R.drawable.person_booked_icon_on);
				tuesday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if (userSignBeanWraper.data[2]) {
				tuesday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				wednesday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				wednesday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				thursday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				wednesday_img.setBackgroundResource(R.drawable.person_booked_icon_on);
				wednesday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if (userSignBeanWraper.data[3]) {
				wednesday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				thursday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				thursday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				friday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				thursday_img.setBackgroundResource(R.drawable.person_booked_icon_on);
				thursday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if (userSignBeanWraper.data[4]) {
				thursday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				friday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				friday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				saturday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				friday_img.setBackgroundResource(R.drawable.person_booked_icon_on);
				friday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if (userSignBeanWraper.data[5]) {
				friday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				saturday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				saturday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				sunday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				saturday_img.setBackgroundResource(R.drawable.person_booked_icon_on);
				saturday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			// Sunday colours only its link to Saturday (saturday_sep2 and sunday_sep1).
			if (userSignBeanWraper.data[6]) {
				saturday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				sunday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				
				sunday_img.setBackgroundResource(R.drawable.person_booked_icon_on);
				sunday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
		}
		// Runs even when the guard above rejected the data.
		invalidate();
	}
}
