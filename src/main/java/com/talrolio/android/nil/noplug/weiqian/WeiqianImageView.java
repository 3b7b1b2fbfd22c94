package com.talrolio.android.nil.noplug.weiqian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a recommendation's picture (WeiqianUtil.getFileOf the flag, ".png") when it has been
 * downloaded, and counts its displays and clicks in the RecordLib.
 */
public class WeiqianImageView extends ImageView {

	RecordLib mRecordLib;
	Bitmap bitmap;
	int flag;

	public WeiqianImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecordLib != null) {
					mRecordLib.add(flag + "_click");
				}
			}
		});
	}

	public void setLib(RecordLib lib) {
		mRecordLib = lib;
	}

	/** As initAddView, for a screen that shows one recommendation only (the welcome screen). */
	public void initOneAddView(int weiqianFlag, int adFlag) {
		initAddView(weiqianFlag, adFlag);
	}

	public void initAddView(int weiqianFlag, int adFlag) {
		flag = weiqianFlag;
		release();
		bitmap = BitmapFactory.decodeFile(WeiqianUtil.getFileOf(getContext(), weiqianFlag, ".png"));
		if (bitmap != null) {
			setImageBitmap(bitmap);
			setVisibility(View.VISIBLE);
			if (mRecordLib != null) {
				mRecordLib.add(flag + "_show");
			}
		}
	}

	public void close() {
		setVisibility(View.GONE);
	}

	public void release() {
		setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
