package com.talrolio.android.nil.noplug.entrance;

/** Told of the touches on a ScrollLayout and of each change of its page. */
public interface OnScreenChangedListener {
	void onDown();

	void onMove(int whichScreen, float changedX);

	void onUp(int whichScreen);

	void screenChanged(int whichScreen);
}
