/*
 * Checks that UserManager's VIP state follows what the account server returns. While logged out no
 * /userInfo request is sent, after the server reports a future expiry the user is VIP, and once
 * the server is gone the last state is kept. A second test refuses /login and expects the error
 * callback, a logged-out user and the generic login-failure toast.
 */
package com.wm.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wm.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void updateUserInfoTakesTheVipStateFromTheAccountServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (AccountStandIn account = new AccountStandIn()) {
            UserManager.getInstance().updateUserInfo();
            // There is no answer to wait for here, so a fixed pause gives any request time to
            // reach the server before checking that none did.
            Thread.sleep(200);
            assertTrue(account.requests("/userInfo").isEmpty());

            account.login(activity);
            assertEquals("user-1", UserInfoManager.getUserId());
            assertFalse(UserManager.getInstance().isVip());

            account.paidUntil("2099-01-01 00:00:00");
            UserManager.getInstance().updateUserInfo();
            AccountStandIn.idleUntil(UserManager.getInstance()::isVip);
            assertEquals("token-1", account.requests("/userInfo").get(0).getString("accessToken"));
        }
        // Server gone: the state stays as it was.
        UserManager.getInstance().updateUserInfo();
        Thread.sleep(300);
        // A condition that is already true makes idleUntil run the main looper just once, letting
        // any failure answer be handled.
        AccountStandIn.idleUntil(() -> true);
        assertTrue(UserManager.getInstance().isVip());
    }

    @Test
    public void refusedLoginStaysLoggedOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag the test can read.
        final boolean[] error = {false};
        try (AccountStandIn account = new AccountStandIn()) {
            account.refuse("/login", "账号异常");
            AuthManager.login(activity, "union-1", 2, "测试用户", new UserManager.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError() {
                    error[0] = true;
                }
            });
            AccountStandIn.idleUntil(() -> error[0]);
        }
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(activity.getString(R.string.wm_login_fail), ShadowToast.getTextOfLatestToast());
    }
}
