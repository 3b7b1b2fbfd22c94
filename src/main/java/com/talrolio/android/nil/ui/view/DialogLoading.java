package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.moboplayer_release.R;

/** A spinning wait mark shown while a long file or network operation runs. */
public class DialogLoading extends DialogLibBase {

	public DialogLoading(Context context) {
		this.context = context;
	}

	@Override
	public void showDialog() {
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** Closes the dialog without reporting a cancel. */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
