/*
 * Checks the login dialog from UserManager.getLoginDialog. Without WeChat, its WeChat button only
 * shows a toast and leaves the dialog up. After a login, the dialog offers just the last way used
 * until the change link reveals all platforms.
 */
package com.wm.common.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.wm.common.R;
import com.wm.common.user.AccountStandIn;
import com.wm.common.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private static AlertDialog showLoginDialog(Activity activity) {
        // A null callback is passed, and the latest recorded AlertDialog is taken as the one just
        // shown.
        UserManager.getInstance().getLoginDialog(activity, null).show();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void wechatLoginWithoutWeChatGivesItsToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = showLoginDialog(activity);
        // No WeChat app is present under Robolectric, so the click ends at the not-supported
        // toast.
        dialog.findViewById(R.id.iv_wx).performClick();
        assertEquals(activity.getString(R.string.wm_wx_auth_not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(false, UserManager.getInstance().isLogin());
    }

    @Test
    public void lastLoginWayShowsOnlyItsShortcutUntilChange() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (AccountStandIn account = new AccountStandIn()) {
            // AccountStandIn.login logs in as way 2, which the dialog labels as WeChat login. The
            // server is closed before the dialog opens, so the dialog works from the stored way,
            // not from the server.
            account.login(activity);
        }
        AlertDialog dialog = showLoginDialog(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_last_login_way).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_platforms).getVisibility());
        assertEquals("使用微信登录", ((TextView) dialog.findViewById(R.id.tv_login)).getText().toString());

        dialog.findViewById(R.id.tv_login_change).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_last_login_way).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_platforms).getVisibility());
        // No phone login screen is configured in this app, so its entry stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_phone_login).getVisibility());
    }
}
