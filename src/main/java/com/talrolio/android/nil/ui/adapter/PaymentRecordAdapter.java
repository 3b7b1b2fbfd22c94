/*
 * Renders payment records, one row per PaymentInfo, showing start time, remark and a trimmed end
 * time; rows come from the inherited item list via getItem.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil_release.net.bean.PaymentInfoBean;
import com.talrolio.moboplayer_release.R;

public class PaymentRecordAdapter extends MoboBaseAdapter<PaymentInfoBean.PaymentInfo>{

	public PaymentRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Inflates a new row on every call, ignoring the recycled view.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.adapter_payment_record, null);
		TextView payment_pay_time = (TextView) view.findViewById(R.id.payment_pay_time);
		TextView payment_pay_title = (TextView) view.findViewById(R.id.payment_pay_title);
		TextView payment_pay_end_time = (TextView) view.findViewById(R.id.payment_pay_end_time);
		PaymentInfoBean.PaymentInfo pi = getItem(position);
		payment_pay_time.setText(pi.associator_start_time);
		payment_pay_title.setText(pi.remark);
		// Only end times longer than 10 characters are shown, cut to their first 10 plus the
		// expiry label; shorter or null values leave the layout's own text in place.
		if(pi.associator_end_time != null && pi.associator_end_time.length() > 10){
			payment_pay_end_time.setText(pi.associator_end_time.substring(0, 10) + mContext.getString(R.string.vip_expire));
		}
		return view;
	}

}
