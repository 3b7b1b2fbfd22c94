/*
 * Shows a full-screen, title-less window with one image that closes the screen when tapped.
 */
package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrolio.moboplayer_release.R;

public class TransparentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Size and the no-title feature are set before super.onCreate and setContentView, since
		// requestWindowFeature must be called before content is added.
		getWindow().setLayout(  
		        WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT);   
		requestWindowFeature(Window.FEATURE_NO_TITLE);  

		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transparent);
		ImageView imageView = (ImageView)findViewById(R.id.payment_notify_img);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
