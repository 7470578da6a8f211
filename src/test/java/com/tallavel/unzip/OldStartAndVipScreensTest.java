/*
 * Launches the splash, countdown splash, ad page and both VIP pages under Robolectric, and checks
 * what each shows and which screen it starts next. Time moves only when idle advances the main
 * looper's clock, so each wait marks a point in a screen's schedule. Started activities are only
 * recorded, never run: a test builds the next screen itself from the recorded intent, and where
 * the caller waits for a result, the test feeds it back with receiveResult.
 */
package com.tallavel.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavel.unzip.ui.ad.EventAdAvtivity;
import com.tallavel.unzip.ui.ad.FastActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start and VIP screens of another version, started as the manifest or their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class OldStartAndVipScreensTest {

    /**
     * Runs every main-looper task due within the given span while advancing the clock; delayed
     * posts such as countdown ticks fire here and nowhere else.
     */
    private static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The countdown splash with the permissions it asks for already granted. */
    private static FastActivity fast() {
        // Granted before the activity is built, since setup runs its onCreate, onStart and
        // onResume in one go.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(FastActivity.class).setup().get();
    }

    @Test
    public void splashShowsItsImageThenHandsOnToTheMainScreen() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // The splash's content view is itself the ImageView, so the first child of the content
        // frame is cast directly.
        View content = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ImageView) content).getDrawable() instanceof GradientDrawable);
        // Half a second in, nothing has been started yet; by 2.5 s in all, the splash has finished
        // and started MainActivity.
        idle(500);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        idle(2000);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fastSplashCountsDownThenHandsOnToTheMainScreen() {
        FastActivity fast = fast();
        TextView skip = fast.findViewById(R.id.fbt_count_down_time);
        // After 1.5 s the skip label reads 4 and no screen has been started; the further 5 s, 6.5
        // s in all, is enough for the count to run out.
        idle(1500);
        assertEquals("4 跳过", skip.getText().toString());
        assertEquals(null, shadowOf(fast).getNextStartedActivity());

        idle(5000);
        assertTrue(fast.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(fast).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheFastSplashImageOpensItsPageOnThisMachineThenTheMainScreen() {
        FastActivity fast = fast();
        fast.findViewById(R.id.iv_splash).performClick();
        // The tap starts the ad page with the configured URL in the key_ad extra, instead of
        // moving on.
        Intent page = shadowOf(fast).getNextStartedActivity();
        assertEquals(EventAdAvtivity.class.getName(), page.getComponent().getClassName());
        String url = fast.getString(R.string.fast_splash_ad_url);
        assertEquals(url, page.getStringExtra("key_ad"));
        assertTrue(url.startsWith("http://127.0.0.1"));
        // Even 7 s later, past the countdown's end, the splash starts nothing while its ad page is
        // open.
        idle(7000);
        assertEquals(null, shadowOf(fast).getNextStartedActivity());

        EventAdAvtivity ad = Robolectric.buildActivity(EventAdAvtivity.class, page).setup().get();
        WebView web = ad.findViewById(R.id.wb_custom_ad);
        // The page appends a device_id parameter to the URL from the extra, and under this test
        // that parameter reads null.
        assertEquals(url + "&device_id=null", shadowOf(web).getLastLoadedUrl());
        ad.findViewById(R.id.iv_close).performClick();
        assertTrue(ad.isFinishing());

        // Returning the ad page's result, here a cancel, is what makes the splash finish and start
        // MainActivity.
        shadowOf(fast).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertTrue(fast.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(fast).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adPageStaysOnKeysOtherThanBack() {
        Intent page = new Intent().putExtra("key_ad", "http://127.0.0.1/ad?x=1");
        EventAdAvtivity ad = Robolectric.buildActivity(EventAdAvtivity.class, page).setup().get();
        // Only the back key finishes the page; volume up is taken without closing it.
        ad.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(ad.isFinishing());
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void oldVipPageShowsThePlansAndEndsUnpaid() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.old_vip_layout).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.new_vip_layout).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_vip_month).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_vip_year).getVisibility());

        // Buying the season plan ends in the failure toast, and the VIP state stays -1.
        vip.findViewById(R.id.rl_vip_season).performClick();
        assertEquals("订阅VIP服务失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, com.tallavel.unzip.util.VipUtils.getVipState());
        vip.findViewById(R.id.iv_black).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void prefVipPagePaySheetNeverPaysAndLoginIsUnavailable() {
        com.tallavel.unzip.ui.pref.VipActivity vip =
                Robolectric.buildActivity(com.tallavel.unzip.ui.pref.VipActivity.class).setup().get();
        // The month plan brings up a pay sheet as an AlertDialog; its positive button leads to the
        // same failure toast, with the state still -1.
        vip.findViewById(R.id.rl_vip_month).performClick();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast shows only after the looper runs, so it cannot be read before this idle.
        idle(100);
        assertEquals("订阅VIP服务失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, com.tallavel.unzip.util.VipUtils.getVipState());

        // Login reports the service as unavailable, and logout without a login reports that no one
        // is logged in.
        vip.findViewById(R.id.tv_login).performClick();
        assertEquals("登录服务不可用", ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.tv_login_out).performClick();
        assertEquals("您还未登录！", ShadowToast.getTextOfLatestToast());
    }
}
