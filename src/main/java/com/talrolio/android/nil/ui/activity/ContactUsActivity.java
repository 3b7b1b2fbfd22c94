/*
 * Shows a contact screen whose title bar keeps only the back button, and turns a tap on the
 * business-phone row into a dial intent. Both phone rows and the back button share one click
 * listener, which tells the rows apart by reference and the back button by view id. The general
 * phone row gets the listener but is then hidden.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.moboplayer_release.R;

public class ContactUsActivity extends BaseActivity {
	/**
	 * Held as fields so the shared listener can compare the clicked view against them by
	 * reference.
	 */
	LinearLayout setting_about_tel_layout,setting_about_business_tel_layout;
	

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		initViews();
		
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	            if(v.getId()==R.id.back){
	            	finish();
	            }else if(v==setting_about_tel_layout){
	            	// ACTION_DIAL opens the dialer with the number from the string resource filled
	            	// in; the user still places the call.
	            	Intent dialintnt = new Intent(  
	                        Intent.ACTION_DIAL, Uri.parse( "tel:" +getString(R.string.setting_about_tel_))) ;  
	                // Any exception from startActivity, such as no app handling the dial intent,
	                // is caught and ignored, so the tap has no visible effect.
	                try{
	                	startActivity( dialintnt);
	                }catch(Exception e){
	                	
	                }
	            }else if(v==setting_about_business_tel_layout){
                    Intent dialintnt = new Intent(  
                            Intent.ACTION_DIAL, Uri.parse( "tel:" +getString(R.string.setting_about_tel_business))) ;  
                    try{
                        startActivity( dialintnt);
                    }catch(Exception e){
                        
                    }
                }
		}
	};
	
	void initViews(){
		setContentView(R.layout.activity_contact_us);
		
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.title)).setText(getString(R.string.about_contact_us));
		
		setting_about_tel_layout=(LinearLayout)findViewById(R.id.setting_about_tel_layout);
		setting_about_business_tel_layout=(LinearLayout)findViewById(R.id.setting_about_business_tel_layout);
		setting_about_tel_layout.setOnClickListener(onClickListener);
		setting_about_business_tel_layout.setOnClickListener(onClickListener);
	       
        findViewById(R.id.back).setOnClickListener(onClickListener);
        // Hidden after its listener is attached, so only the business number row can be tapped.
        setting_about_tel_layout.setVisibility(View.GONE);
	}

}
