/*
 * Drives the feedback screen under Robolectric against a local FeedbackServer. A whitespace-only
 * opinion is refused with a toast. The filled-in form is then submitted twice, and the test checks
 * the posted body, the toast shown on the second click, the cleared field, and that only one post
 * arrived.
 */
package com.tallavel.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.wm.common.feedback.FeedbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen of another version: refuses an empty text, sends to the feedback address. */
@RunWith(RobolectricTestRunner.class)
public class OldFeedbackActivityTest {

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentToTheFeedbackAddress() throws Exception {
        // try-with-resources closes the server when the block ends, failed assertions included.
        try (FeedbackServer server = new FeedbackServer()) {
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            EditText opinion = feedback.findViewById(R.id.ed_opinion);
            opinion.setText("   ");
            feedback.findViewById(R.id.bt_submit).performClick();
            assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());

            opinion.setText("解压很快");
            ((EditText) feedback.findViewById(R.id.ed_contact)).setText("qq 12345");
            feedback.findViewById(R.id.bt_submit).performClick();
            // The second click comes while the first submission is still pending, which is what
            // triggers the toast asserted next.
            feedback.findViewById(R.id.bt_submit).performClick();
            assertEquals("正在提交，请稍候", ShadowToast.getTextOfLatestToast());
            // The comments field joins contact and opinion with a newline, contact first: "qq
            // 12345" + "\n" + "解压很快".
            assertEquals("qq 12345\n解压很快", server.nextPost().getString("comments"));
            AppStart.waitFor(() -> opinion.getText().length() == 0);
            // Two clicks produced exactly one post.
            assertTrue(server.nothingMorePosted());
        }
    }
}
