/*
 * Reads its range from layout attributes in the constructor and reports each value change to a
 * single OnValueChanged listener, always with null data.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.talrolio.moboplayer_release.R;

/** A scrolling number picker over a range (layout attributes minValue/maxValue, 0..59 by default). */
public class NumberPickerView extends NumberPicker {

	public interface OnValueChanged {
		void onValueChanged(int value, Object data, NumberPickerView view);
	}

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
		setRange(a.getInt(R.styleable.NumberPickerView_minValue, 0), a.getInt(R.styleable.NumberPickerView_maxValue, 59));
		a.recycle();
	}

	public void setRange(int min, int max) {
		// Dropping the minimum to 0 first keeps the old minimum from sitting above the new maximum
		// while that maximum is set.
		setMinValue(0);
		// Math.max keeps max at or above min: (10, 5) gives the single value 10.
		setMaxValue(Math.max(min, max));
		setMinValue(min);
	}

	/** Shows the value without telling the listener. */
	public void setScrollPosition(int value) {
		setValue(value);
	}

	/**
	 * Replaces any earlier listener, since the picker keeps only one.
	 */
	public void setListener(final OnValueChanged listener) {
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChanged(newVal, null, NumberPickerView.this);
			}
		});
	}
}
