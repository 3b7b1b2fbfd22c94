/*
 * Tests the feedback and contact screens reached from MainActivity. The feedback test first saves
 * with only a contact filled in to get the empty-content toast, then adds content and checks that
 * the FeedbackBackend stub got exactly one message, with the two fields under the keys
 * feedback_content and contact. The contact test checks the dial intent built from the business
 * number string.
 */
package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.moboplayer_release.R;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.FeedbackBackend;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@After
	public void forgetMessages() {
		// FeedbackBackend.messages is static and shared by every test, so clearing it after each
		// one keeps the size-one assertion true.
		FeedbackBackend.messages.clear();
	}

	@Test
	public void feedbackIsPostedAndKeptAndAnEmptyOneRefused() throws Exception {
		MainActivity main = AppRunner.startMain();
		main.findViewById(R.id.fragment_me_feedback).performClick();
		FeedbackActivity feedback = AppRunner.startNext(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_contact_information)).setText("me@example.org");
		feedback.findViewById(R.id.save).performClick();
		// No wait is needed here: an empty message is refused at once, before anything is posted.
		assertEquals(feedback.getString(R.string.feedback_invalid_content), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("Subtitles drift");
		feedback.findViewById(R.id.save).performClick();
		// The screen finishes only after the post succeeds, and the success toast follows.
		assertTrue(AppRunner.waitFor(feedback::isFinishing, 5000));
		assertEquals(feedback.getString(R.string.feedback_submit_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(1, FeedbackBackend.messages.size());
		Map<String, String> message = FeedbackBackend.messages.get(0);
		assertEquals("Subtitles drift", message.get("feedback_content"));
		assertEquals("me@example.org", message.get("contact"));
	}

	@Test
	public void contactUsDialsTheBusinessLine() throws Exception {
		MainActivity main = AppRunner.startMain();
		main.findViewById(R.id.fragment_me_connect_us).performClick();
		ContactUsActivity contact = AppRunner.startNext(ContactUsActivity.class);
		contact.findViewById(R.id.setting_about_business_tel_layout).performClick();
		// Robolectric records started activities instead of running them, so the dial intent is
		// read from the application's shadow.
		Intent dial = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The data is tel: followed by the number string, for example tel:123 for a string of 123.
		assertEquals("tel:" + contact.getString(R.string.setting_about_tel_business), dial.getDataString());
	}
}
