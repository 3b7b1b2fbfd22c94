/*
 * Collects feedback text and contact details, posts them to a server, and closes once the server
 * reports success. A tap on the title-bar save view (or the hidden submit button) validates both
 * fields, disables both buttons, shows a progress bar and hands a FeedbackBean to
 * MoboNetUtil.postFeedback. The listener's onFinish re-enables the buttons and reads the JSON
 * reply. The last accepted text is kept so that sending the same text again shows the success
 * message without another request.
 */
package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.FeedbackBean;
import com.talrolio.moboplayer_release.R;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	
	EditText feedback_content,feedback_contact_information;
	TextView feedback_submit;
	ProgressBar feedback_submit_loading;
	TextView save=null;
	/**
	 * Copy of the text being sent, saved at submit time so onFinish records what was posted rather
	 * than the field's current text.
	 */
	String feedbackContent="";
	/**
	 * Trimmed text of the last submission the server accepted, compared with the trimmed input to
	 * skip resending it.
	 */
	String lastFeedbackContent="";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initViews();
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.back){
                finish();
			}else if(v==feedback_submit||v==save){
			    String fb_content=feedback_content.getText().toString();
			    String fb_contack_information=feedback_contact_information.getText().toString();
			    // Content is checked before contact, so with both fields empty only the content
			    // message is shown.
			    if(fb_content==null||"".equals(fb_content)){
                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_invalid_content), Toast.LENGTH_SHORT).show();
			    }else if(fb_contack_information==null||"".equals(fb_contack_information)){
                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_invalid_contact_information), Toast.LENGTH_SHORT).show();
			    }else {
			        
                    // Example: after "Great app " was accepted, submitting "Great app" again shows
                    // the success toast with no network call.
                    if(lastFeedbackContent.equals(fb_content.trim())){
                        Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_submit_successfully), Toast.LENGTH_SHORT).show();
                    }else if(!fb_content.trim().equals("")){
                        // Both buttons stay disabled until onFinish or the offline branch below
                        // re-enables them, so a second post cannot start while one is pending.
                        feedback_submit.setEnabled(false);
                        save.setEnabled(false);
                        feedbackContent=fb_content;
                        FeedbackBean feedbackBean=new FeedbackBean();
                        // Send time in whole seconds as a decimal string; integer division drops
                        // the milliseconds, e.g. 12345 ms becomes "12".
                        feedbackBean.send_time=(System.currentTimeMillis()/1000)+"";
                        feedbackBean.feedback_content=fb_content;
                        feedbackBean.contact=fb_contack_information;
                        feedback_submit_loading.setVisibility(View.VISIBLE);
                        if(Global.isNetworkAvailable(FeedbackActivity.this)){
                            MoboNetUtil.postFeedback(FeedbackActivity.this, feedbackBean, simpleNetListener);
                        }else {
                            feedback_submit_loading.setVisibility(View.GONE);
                            feedback_submit.setEnabled(true);
                            save.setEnabled(true);
                            Toast.makeText(FeedbackActivity.this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        }
                    }
			    }
			}
		}
	};
	
	SimpleNetAsyncTask.SimpleNetListener simpleNetListener=new SimpleNetAsyncTask.SimpleNetListener() {
		
		@Override
		public void onProgressUpdate(float v) {
			
		}
		
		@Override
		public void onPre() {
			
		}
		
		@Override
		public void onFinish(String result) {
		    // The busy state is reset first, for every outcome including a null result.
		    feedback_submit.setEnabled(true);
	        feedback_submit_loading.setVisibility(View.GONE);
	        save.setEnabled(true);
			// A null result leaves the form filled and shows no message.
			if(result!=null){
				try{
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject!=null){
						// getString throws if the "result" key is missing, which lands in the
						// catch and shows the failure message.
						String success=jsonObject.getString("result");
						if(success!=null&&success.equals("success")){
						    lastFeedbackContent=feedbackContent.trim();
						    feedback_content.setText("");
						    feedback_contact_information.setText("");
						    feedback_content.requestFocus();
						    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_submit_successfully), Toast.LENGTH_SHORT).show();
						    finish();
						}else {
                            Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_submit_failed), Toast.LENGTH_SHORT).show();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_submit_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	void initViews(){
		setContentView(R.layout.activity_feedback);
		
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.title)).setText(getString(R.string.feedback_title));
		
		feedback_content=(EditText)findViewById(R.id.feedback_content);
		feedback_contact_information=(EditText)findViewById(R.id.feedback_contact_information);
		feedback_submit=(TextView)findViewById(R.id.feedback_submit);
        feedback_submit_loading=(ProgressBar)findViewById(R.id.feedback_submit_loading);
        
        // The title-bar save view is relabelled as the submit action, and the in-layout submit
        // button is hidden below, so save is the visible trigger.
        save=(TextView)findViewById(R.id.save);
        save.setText(getString(R.string.feedback_submit));
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(onClickListener);
        feedback_submit.setOnClickListener(onClickListener);
        findViewById(R.id.back).setOnClickListener(onClickListener);
        feedback_submit.setVisibility(View.GONE);
	}

}
