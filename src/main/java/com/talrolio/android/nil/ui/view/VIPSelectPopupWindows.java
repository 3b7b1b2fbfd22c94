/*
 * Shows a bottom popup with three selectable options and a confirm button, in one of two modes
 * picked at construction: charge (the default) or points exchange. showPopWindow inflates a fresh
 * layout on each call, fills the three option slots from the rule bean set earlier, falling back
 * to fixed prices when that data is missing or short, and then shows the window. Clicks go to one
 * shared listener: tapping an option records its 1-based index and highlights it, and the confirm
 * button passes that index to the registered BottomSelectPopWindowListener before dismissing.
 */
package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.moboplayer_release.R;

public class VIPSelectPopupWindows extends PopupWindow {
	public static final int ACTION_ID_EDIT_AVATAR = 1;
	public static final int ACTION_ID_EDIT_GENDER = 2;
	Context mContext = null;
	ImageView close;
	/**
	 * Any type other than window_type_integral_exchange is handled as a charge window.
	 */
	public static final int window_type_charge = 1, window_type_integral_exchange = 2;

	/**
	 * Slots 1 to 3 each have a title, a tag label (the _note views) and a price label, and match
	 * list entries 0 to 2 of the rule bean.
	 */
	TextView text1, text2, text3, text1_note, text2_note, text3_note,text1_note_price,text2_note_price,text3_note_price;
	ImageView imageView1, imageView2, imageView3;
	DataIntegralRuleBean dataIntegralRuleBean;
	public interface BottomSelectPopWindowListener {

		public void onSelect(int position);
	}

	BottomSelectPopWindowListener mBottomSelectPopWindowListener = null;

	public VIPSelectPopupWindows(Context con) {
		super(con);
		this.mContext = con;

	}

	/**
	 * Selected option, 1 to 3, starting at 1; showPopWindow does not reset it, so it keeps the
	 * last choice across shows.
	 */
	int index = 1;
	int type = window_type_charge;

	public VIPSelectPopupWindows(Context con, int type) {
		super(con);
		this.mContext = con;
		this.type = type;
	}

	/**
	 * The bean is only read in showPopWindow, so it must be set before that call to take effect.
	 */
	public void setDataIntegralRuleBean(DataIntegralRuleBean bean) {
		dataIntegralRuleBean = bean;
	}

	View mView;

	/**
	 * Called for every display; each call re-inflates the layout and finds all views again, so
	 * field references always point at the current content.
	 */
	public void showPopWindow(View v) {
		mView = LayoutInflater.from(mContext).inflate(R.layout.vip_select_popupwindow, null);
		close = ((ImageView) mView.findViewById(R.id.close));
		text1 = ((TextView) mView.findViewById(R.id.text1));
		text2 = ((TextView) mView.findViewById(R.id.text2));
		text3 = ((TextView) mView.findViewById(R.id.text3));
		text1_note = ((TextView) mView.findViewById(R.id.text1_note));
		text2_note = ((TextView) mView.findViewById(R.id.text2_note));
		text3_note = ((TextView) mView.findViewById(R.id.text3_note));
		text1_note_price = ((TextView) mView.findViewById(R.id.text1_note_price));
		text2_note_price = ((TextView) mView.findViewById(R.id.text2_note_price));
		text3_note_price = ((TextView) mView.findViewById(R.id.text3_note_price));
		imageView1 = ((ImageView) mView.findViewById(R.id.image1));
		imageView2 = ((ImageView) mView.findViewById(R.id.image2));
		imageView3 = ((ImageView) mView.findViewById(R.id.image3));
		// Tags start hidden; only the charge branch can make them visible again.
		text1_note.setVisibility(View.INVISIBLE);
		text2_note.setVisibility(View.INVISIBLE);
		text3_note.setVisibility(View.INVISIBLE);
		if (type == window_type_integral_exchange) {
			// Only the first three goods are used, and a list with fewer than three falls through
			// to the fixed prices.
			if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null
					&& dataIntegralRuleBean.goodslist.size() >= 3) {
				// An integral of 200 gives the label "200" followed by the user_integral_integral
				// string.
				text1_note_price.setText(dataIntegralRuleBean.goodslist.get(0).integral
						+ mContext.getString(R.string.user_integral_integral));
				text2_note_price.setText(dataIntegralRuleBean.goodslist.get(1).integral
						+ mContext.getString(R.string.user_integral_integral));
				text3_note_price.setText(dataIntegralRuleBean.goodslist.get(2).integral
						+ mContext.getString(R.string.user_integral_integral));

				text1.setText(dataIntegralRuleBean.goodslist.get(0).goods);
				text2.setText(dataIntegralRuleBean.goodslist.get(1).goods);
				text3.setText(dataIntegralRuleBean.goodslist.get(2).goods);
			} else {
				text1_note_price.setText("200" + mContext.getString(R.string.user_integral_integral));
				text2_note_price.setText("1000" + mContext.getString(R.string.user_integral_integral));
				text3_note_price.setText("2000" + mContext.getString(R.string.user_integral_integral));
			}

		} else {
			// As in the exchange branch, only the first three orders are read, and fewer than
			// three entries use the fixed prices below.
			if (dataIntegralRuleBean != null && dataIntegralRuleBean.pay_orderlist != null
					&& dataIntegralRuleBean.pay_orderlist.size() >= 3) {

				text1.setText(dataIntegralRuleBean.pay_orderlist.get(0).product_detail);
				text2.setText(dataIntegralRuleBean.pay_orderlist.get(1).product_detail);
				text3.setText(dataIntegralRuleBean.pay_orderlist.get(2).product_detail);
				text1_note.setText(dataIntegralRuleBean.pay_orderlist.get(0).tag);
				text2_note.setText(dataIntegralRuleBean.pay_orderlist.get(1).tag);
				text3_note.setText(dataIntegralRuleBean.pay_orderlist.get(2).tag);
				String tag1 = dataIntegralRuleBean.pay_orderlist.get(0).tag;
				String tag2 = dataIntegralRuleBean.pay_orderlist.get(1).tag;
				String tag3 = dataIntegralRuleBean.pay_orderlist.get(2).tag;
				
				// A tag is shown only when is_hide is false and the tag is neither null nor empty.
				if (!dataIntegralRuleBean.pay_orderlist.get(0).is_hide&&tag1!=null&&!"".equals(tag1)) {
					text1_note.setVisibility(View.VISIBLE);
				}
				if (!dataIntegralRuleBean.pay_orderlist.get(1).is_hide&&tag2!=null&&!"".equals(tag2)) {
					text2_note.setVisibility(View.VISIBLE);
				}
				if (!dataIntegralRuleBean.pay_orderlist.get(2).is_hide&&tag3!=null&&!"".equals(tag3)) {
					text3_note.setVisibility(View.VISIBLE);
				}
				// Price is the fee after a yuan sign, so a fee of 6 shows "￥6".
				text1_note_price.setText("￥"+dataIntegralRuleBean.pay_orderlist.get(0).fee);
				text2_note_price.setText("￥"+dataIntegralRuleBean.pay_orderlist.get(1).fee);
				text3_note_price.setText("￥"+dataIntegralRuleBean.pay_orderlist.get(2).fee);
				
			}else{
				text1_note_price.setText("￥6");
				text2_note_price.setText("￥33");
				text3_note_price.setText("￥62");
			}
		}
		// All five clickable views share mOnClickListener, which tells them apart by id or
		// identity.
		close.setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.vip_buy).setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.money1).setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.money2).setOnClickListener(mOnClickListener);
		mView.findViewById(R.id.money3).setOnClickListener(mOnClickListener);

		// Width fills the screen and height wraps the content; focus, outside touch and a
		// background drawable together let a tap outside the window or the back key close it.
		setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.AnimBottom);
		// Anchored to the window of v at the bottom, centred horizontally, with no offset.
		this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	public void setPopWindowListener(BottomSelectPopWindowListener listener) {
		mBottomSelectPopWindowListener = listener;
	}

	/**
	 * Handles the confirm, close and three option clicks for the current popup.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Confirm reports the current index, or 1 if no option was tapped since the window was
			// first built, and dismisses even when no listener is set.
			if (v.getId() == R.id.vip_buy) {
				if (mBottomSelectPopWindowListener != null) {
					mBottomSelectPopWindowListener.onSelect(index);
				}
				dismiss();
			} else if (v == close) {
				dismiss();
			} else if (v.getId() == R.id.money1) {
				// Each option branch sets index and highlights only that slot's title and icon,
				// turning the other two off.
				index = 1;
				text1.setTextColor(mContext.getResources().getColor(R.color.main_color));
				text2.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
				text3.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));

				imageView1.setImageResource(R.mipmap.person_privilege_pay_select_on);
				imageView2.setImageResource(R.mipmap.person_privilege_pay_select_off);
				imageView3.setImageResource(R.mipmap.person_privilege_pay_select_off);
			} else if (v.getId() == R.id.money2) {
				index = 2;
				text1.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
				text2.setTextColor(mContext.getResources().getColor(R.color.main_color));
				text3.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));

				imageView1.setImageResource(R.mipmap.person_privilege_pay_select_off);
				imageView2.setImageResource(R.mipmap.person_privilege_pay_select_on);
				imageView3.setImageResource(R.mipmap.person_privilege_pay_select_off);
			} else if (v.getId() == R.id.money3) {
				index = 3;
				text1.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
				text2.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
				text3.setTextColor(mContext.getResources().getColor(R.color.main_color));

				imageView1.setImageResource(R.mipmap.person_privilege_pay_select_off);
				imageView2.setImageResource(R.mipmap.person_privilege_pay_select_off);
				imageView3.setImageResource(R.mipmap.person_privilege_pay_select_on);
			}
		}
	};

}
