/*
 * Checks when showVipOverdueDialogWhenOverdue puts up the VIP-expired notice. It never shows for a
 * logged-out user, one who never paid or one still VIP. It does show for a user whose expiry has
 * passed, until that user ticks the box and closes it. The notice helper clears recorded dialogs
 * first, so null means that call showed no notice.
 */
package com.wm.common.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wm.common.R;
import com.wm.common.user.AccountStandIn;
import com.wm.common.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherDialogManagerTest {

    private static AlertDialog notice(Activity activity) {
        ShadowAlertDialog.reset();
        // Activity.class is the screen the notice's go button starts, as the second test checks.
        UserManager.getInstance().showVipOverdueDialogWhenOverdue(activity, Activity.class);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noNoticeWhenLoggedOutOrNeverPaidOrStillVip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(notice(activity));
        try (AccountStandIn account = new AccountStandIn()) {
            account.login(activity);
            // Logged in, never paid: no expire date.
            assertNull(notice(activity));

            account.paidUntil("2099-01-01 00:00:00");
            UserManager.getInstance().updateUserInfo();
            AccountStandIn.idleUntil(UserManager.getInstance()::isVip);
            assertNull(notice(activity));
        }
    }

    @Test
    public void expiredVipSeesTheNoticeUntilDismissedForGood() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (AccountStandIn account = new AccountStandIn()) {
            // Set before logging in so the login answer already carries a past expiry; the server
            // is closed before the notice is asked for, so the notice works from stored user info.
            account.paidUntil("2020-01-01 00:00:00");
            account.login(activity);
        }
        AlertDialog dialog = notice(activity);
        assertTrue(dialog.isShowing());
        // The notice quotes the stored expiry time in its message.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_vipoverduemsg)).getText().toString().contains("2020-01-01 00:00:00"));
        dialog.findViewById(R.id.tv_vipoverduego).performClick();
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Not ticked: it comes back; ticked and closed: it stays away.
        dialog = notice(activity);
        ((CheckBox) dialog.findViewById(R.id.cb_ok)).setChecked(true);
        dialog.findViewById(R.id.tv_vipoverdueknow).performClick();
        assertNull(notice(activity));
    }
}
