package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear mark at its end while it holds text; tapping the mark empties it.
 * Every text change is handed to the callback.
 */
public class CleanableEditText extends EditText implements TextWatcher {

	public interface TextWatcherCallBack {
		void handleMoreTextChanged(String content);
	}

	TextWatcherCallBack callBack;
	Drawable clearDrawable;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		clearDrawable.setBounds(0, 0, (int) getTextSize() * 3 / 2, (int) getTextSize() * 3 / 2);
		addTextChangedListener(this);
		updateClearMark();
	}

	public void setCallBack(TextWatcherCallBack callBack) {
		this.callBack = callBack;
	}

	void updateClearMark() {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateClearMark();
		if (callBack != null) {
			callBack.handleMoreTextChanged(s.toString());
		}
	}
}
