/*
 * Drives the feedback screen end to end under Robolectric. openFeedback goes through
 * FeedbackManager to get the intent it launches, and type fills both fields and presses commit.
 * One test checks the local refusals shown as toasts. The other points the feedback URL at a
 * FeedbackServer, reads back the JSON the screen posted, and runs the main looper until the screen
 * closes with the success toast.
 */
package com.wm.common.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.wm.common.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private Activity openFeedback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackManager.getInstance().toFeedback(host);
        // The host must have been asked to start FeedbackActivity; building the activity from this
        // very intent keeps whatever extras toFeedback put on it.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, started);
        return controller.setup().get();
    }

    private static void type(Activity activity, String content, String contact) {
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.et_contact)).setText(contact);
        // Both fields are set before every click, so each call replaces the previous text rather
        // than adding to it.
        activity.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void emptyOrMalformedEmailIsRefused() {
        Activity activity = openFeedback();
        type(activity, "很好用", "");
        assertEquals(activity.getString(R.string.wm_feedback_contact_input_tip), ShadowToast.getTextOfLatestToast());
        type(activity, "很好用", "not-an-address");
        assertEquals(activity.getString(R.string.wm_feedback_contact_input_not_match), ShadowToast.getTextOfLatestToast());
        type(activity, "", "me@mail.example");
        assertEquals(activity.getString(R.string.wm_feedback_content_input_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodFeedbackIsPostedToTheConfiguredAddress() throws Exception {
        // The server has to exist before the click, since its constructor is what sets the
        // feedback URL the screen posts to.
        try (FeedbackServer server = new FeedbackServer()) {
            Activity activity = openFeedback();
            type(activity, "解压很快", "me@mail.example");
            JSONObject json = server.nextPost();
            assertEquals("解压很快", json.getString("comments"));
            assertEquals("me@mail.example", json.getString("feedback_email"));
            // The answer comes back asynchronously; each round runs pending main-looper tasks and
            // sleeps 25 ms, giving up after 200 rounds, about 5 s.
            for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.wm_feedback_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
