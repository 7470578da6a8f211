/*
 * Drives VipActivity, and the pay dialog from the common library, under Robolectric. Prices come
 * from CommonConfig and fall back to fixed labels when set to zero. Buying while logged out opens
 * the login chooser, a taken coupon lowers the yearly price, and paying stops at the WeChat check
 * before any order. Each test gets a new AccountStandIn, closed after it. Dialogs are read through
 * ShadowAlertDialog's latest one, so a check always sees the dialog the previous tap opened.
 */
package com.tallavel.unzip.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tallavel.unzip.R;
import com.tallavel.unzip.ui.pref.PurchaseDescriptionActivity;
import com.wm.common.CommonConfig;
import com.wm.common.user.AccountStandIn;
import com.wm.common.user.UserManager;
import com.wm.common.user.view.PayDialog;
import com.wm.weixin.WxManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipFragmentBTest {

    /**
     * Used to log in and to read the requests it recorded, as in the /login check.
     */
    private AccountStandIn account;

    @Before
    public void setUp() throws Exception {
        account = new AccountStandIn();
    }

    @After
    public void tearDown() {
        account.close();
    }

    /**
     * Text of a TextView found in the activity by id.
     */
    private static String text(VipActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Money line of the most recent AlertDialog, which must exist.
     */
    private static String payMoney() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(com.wm.common.R.id.tv_pay_money)).getText().toString();
    }

    @Test
    public void vipActivityShowsThePlansAndItsCloseIconFinishes() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The app's start filled the prices from assets/defaultConfig.json.
        assertEquals("35.99", text(activity, R.id.tv_year_price));
        assertEquals("12.99", text(activity, R.id.tv_season_price));
        assertEquals("5.99", text(activity, R.id.tv_month_price));
        // The coupon starts untaken, with its button offering it.
        assertEquals("点击领取", text(activity, R.id.tv_take_coupon));
        activity.findViewById(R.id.iv_vip_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plansShowConfiguredPricesAndFixedLabelsWhenZero() {
        // On screen the arguments show as month 6.5, season 15 and year 40; the fourth value is
        // not shown here.
        CommonConfig.getInstance().setVipPrice(6.5, 15, 40, 80);
        VipActivity configured = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Prices appear in the double's plain string form, so 40 becomes 40.0.
        assertEquals("40.0", text(configured, R.id.tv_year_price));
        assertEquals("15.0", text(configured, R.id.tv_season_price));
        assertEquals("6.5", text(configured, R.id.tv_month_price));

        // Zero prices fall back to the same fixed labels seen in the first test.
        CommonConfig.getInstance().setVipPrice(0, 0, 0, 0);
        VipActivity unset = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("35.99", text(unset, R.id.tv_year_price));
        assertEquals("12.99", text(unset, R.id.tv_season_price));
        assertEquals("5.99", text(unset, R.id.tv_month_price));
    }

    @Test
    public void buyingWhileLoggedOutOpensTheLoginChooser() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("已购买VIP？去登录", text(activity, R.id.tv_login_info));
        // Logged out, a purchase tap opens the chooser instead of a pay sheet.
        activity.findViewById(R.id.tv_month_purchase).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(com.wm.common.R.id.rl_wx).getVisibility());
        // The Alipay module is not in this app.
        assertEquals(View.GONE, dialog.findViewById(com.wm.common.R.id.rl_ali).getVisibility());
        // The chooser alone sends no login request.
        assertTrue(account.requests("/login").isEmpty());
    }

    @Test
    public void takenCouponLowersTheYearlyPrice() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Taking the coupon needs a logged-in account.
        account.login(activity);
        activity.findViewById(R.id.tv_take_coupon).performClick();
        assertEquals("已领取", text(activity, R.id.tv_take_coupon));
        // Once taken, the button is disabled and VipHelper reports the coupon taken.
        assertFalse(activity.findViewById(R.id.tv_take_coupon).isEnabled());
        assertTrue(VipHelper.hasTakeCoupon());

        activity.findViewById(R.id.tv_year_purchase).performClick();
        // With the coupon the yearly 35.99 comes down to 25.99.
        assertEquals("¥25.99", payMoney());
    }

    @Test
    public void paySheetShowsTheChosenPlanAndEndsUnpaid() {
        CommonConfig.getInstance().setVipPrice(6.5, 15, 40, 80);
        // The login happens on a plain activity before VipActivity is built, so the screen opens
        // already logged in; its login line differs from the logged-out text.
        account.login(Robolectric.buildActivity(Activity.class).setup().get());
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("非会员用户", text(activity, R.id.tv_login_info));
        activity.findViewById(R.id.tv_season_purchase).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The sheet shows the season price with a currency sign and two decimals, unlike the plain
        // 15.0 on the plan.
        assertEquals("¥15.00", payMoney());
        TextView sure = (TextView) dialog.findViewById(com.wm.common.R.id.tv_sure);
        assertEquals(activity.getString(com.wm.common.R.string.wm_pay_dialog_pay), sure.getText().toString());

        sure.performClick();
        // Confirming closes the sheet before the pay starts.
        assertFalse(dialog.isShowing());
        // WeChat is not installed here, so the pay ends before any order.
        assertEquals(activity.getString(com.wm.common.R.string.wm_wx_auth_not_support), ShadowToast.getTextOfLatestToast());
        // Nothing was bought, so the user is still not VIP.
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void paySheetWithAliHiddenThenWxShownPaysByWx() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly from PayDialog with Alipay hidden and WeChat shown, to check the WeChat
        // path on its own.
        new PayDialog().create(activity, "1", WxManager.getInstance(), null, null, "test")
                .setAlipayVisible(false).setWeixinVisible(true).show();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(com.wm.common.R.id.tv_sure).performClick();
        // Logged out, WeChat's pay first asks for its login, which WeChat's absence ends.
        assertEquals(activity.getString(com.wm.common.R.string.wm_wx_auth_not_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseInfoOpensTheTerms() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The terms open as a separate activity.
        activity.findViewById(R.id.tv_purchase_info).performClick();
        assertEquals(PurchaseDescriptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
