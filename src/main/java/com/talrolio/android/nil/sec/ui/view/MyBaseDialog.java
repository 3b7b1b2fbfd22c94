/*
 * Treats an ACTION_OUTSIDE event, or a press that lands beyond the decor view's bounds, as a touch
 * outside, and hands it to the one listener instead of Dialog's own handling.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** A Dialog that tells a listener when the user touches outside it. */
public class MyBaseDialog extends Dialog {

	public interface OnTouchOutsideListener {
		void onTouchOutside(Dialog dialog);
	}

	OnTouchOutsideListener onTouchOutsideListener;

	public MyBaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setOnTouchOutsideListener(OnTouchOutsideListener listener) {
		onTouchOutsideListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View decor = getWindow().getDecorView();
		// && binds tighter than ||, so the bounds test applies only to ACTION_DOWN.
		boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_DOWN
				&& (event.getX() < 0 || event.getY() < 0 || event.getX() > decor.getWidth() || event.getY() > decor.getHeight());
		if (outside && onTouchOutsideListener != null) {
			onTouchOutsideListener.onTouchOutside(this);
			return true;
		}
		// Without a listener, or for touches inside, Dialog's usual handling runs.
		return super.onTouchEvent(event);
	}
}
