/*
 * Renders point-exchange records in the payment-record row layout, putting change time, goods and
 * points where a payment's start time, remark and end time would go.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil_release.net.bean.UserIntegralExchangeRecord;
import com.talrolio.moboplayer_release.R;

public class UserIntegralRecordAdapter extends MoboBaseAdapter<UserIntegralExchangeRecord.ExchangeRecord>{

	public UserIntegralRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Shares the payment layout's view ids, so a change to that layout affects both adapters;
		// a new row is inflated per call.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.adapter_payment_record, null);
		TextView payment_pay_time = (TextView) view.findViewById(R.id.payment_pay_time);
		TextView payment_pay_title = (TextView) view.findViewById(R.id.payment_pay_title);
		TextView payment_pay_end_time = (TextView) view.findViewById(R.id.payment_pay_end_time);
		UserIntegralExchangeRecord.ExchangeRecord pi = getItem(position);
		payment_pay_time.setText(pi.change_time);
		payment_pay_title.setText(pi.goods);
		payment_pay_end_time.setText(pi.integral);
		return view;
	}

}
