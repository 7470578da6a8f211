/*
 * Robolectric tests of the launcher and main screen. They cover the splash hand-off, ad fallbacks
 * under the zh-rCN qualifier, tab switching, a failing unzip folder, the back key, the help and
 * edit buttons, and the like and feedback prompt. Every test reaches the screen through AppStart.
 * Ad platforms are set by writing into the static AdManager.adManagers map.
 */
package com.tallavel.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavel.unzip.dialog.FeedBackDialog;
import com.tallavel.unzip.dialog.LikeDialog;
import com.tallavel.unzip.event.EventPopEva;
import com.tallavel.unzip.ui.ad.SplashAdActivity;
import com.tallavel.unzip.ui.pref.HelpActivity;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.view.NavigationViewPager;
import com.wm.adtencent.TencentAdManager;
import com.wm.common.ad.AdAdapter;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.splash.SplashAdapter;
import com.wm.common.feedback.FeedbackServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashHandsOnToTheMainScreen() {
        Intent next = AppStart.splash();
        // The hand-off is checked only by the class name of the target component.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @After
    public void noAdNetwork() {
        // adManagers is static, so an entry that one test puts there would otherwise remain for
        // the next test.
        AdManager.adManagers.remove(AdConstant.AD_PLATFORM_TENCENT);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void everyMainScreenFallsBackToTheSecondLevelBanner() {
        // In China the ad network is Tencent's (the stand-in that never fills).
        AdManager.adManagers.put(AdConstant.AD_PLATFORM_TENCENT, new TencentAdManager());
        // A first main screen is started and dropped. The screen checked is the second, so the
        // fallback must hold for a later screen too.
        AppStart.main();
        MainActivity main = AppStart.main();
        AppStart.waitFor(() -> true);
        // The first-level banner had no ad, so the second-level one was asked into the same container.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.banner_view_container)).getChildCount());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aLaterSplashStillWaitsForTheSecondLevelAd() {
        // In China the ad network is Tencent's (the stand-in that never fills).
        AdManager.adManagers.put(AdConstant.AD_PLATFORM_TENCENT, new TencentAdManager());
        // A full start runs first, so the splash built next is a later one rather than the first.
        AppStart.splash();
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        AppStart.waitFor(() -> true);
        // The first-level ad had none: the splash asked for the second-level one and waits (4 s at most).
        assertFalse(splash.isFinishing());
        // Passes only once the splash hands on, within waitFor's limit of 20 s of looper time.
        AppStart.waitFor(splash::isFinishing);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aClickedSplashAdHandsOnWhenTheSplashWasPausedBeforeIt() {
        AppStart.splash();
        SplashAdapter.SplashListener[] ad = new SplashAdapter.SplashListener[1];
        // Every AdAdapter method returns null except preloadSplash. That method stores its third
        // argument, the listener, in ad[0] and returns it as the value of the assignment.
        AdManager.adManagers.put(AdConstant.AD_PLATFORM_TENCENT, (AdAdapter) Proxy.newProxyInstance(AdAdapter.class.getClassLoader(),
                new Class<?>[]{AdAdapter.class}, (proxy, method, args) -> "preloadSplash".equals(method.getName()) ? ad[0] = (SplashAdapter.SplashListener) args[2] : null));
        // setup() must make the splash call preloadSplash, or ad[0] stays null for the calls
        // below.
        ActivityController<SplashAdActivity> splash = Robolectric.buildActivity(SplashAdActivity.class).setup();
        // A permission prompt pauses the splash and goes away before the ad shows.
        splash.pause().resume();
        // The ad is clicked without opening another screen, then closes.
        ad[0].onShow();
        ad[0].onClick();
        ad[0].onClose();
        // Passes once the splash hands on after the close.
        AppStart.waitFor(splash.get()::isFinishing);
    }

    @Test
    public void theFourTabsSwitchThePages() {
        MainActivity main = AppStart.main();
        TabLayout tabs = main.findViewById(R.id.main_bottom_tabs);
        NavigationViewPager pager = main.findViewById(R.id.main_viewpager);
        TextView title = main.findViewById(R.id.navi_textView);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {main.getString(R.string.compress), main.getString(R.string.upfile_name), "会员",
                main.getString(R.string.setting_name)};
        // Counting down from 3 makes every select a change of tab; selecting tab 0 first, which is
        // already current, would report a reselect instead.
        for (int i = 3; i >= 0; i--) {
            tabs.getTabAt(i).select();
            AppStart.waitFor(() -> true);
            assertEquals(i, pager.getCurrentItem());
            // The bar title must follow the page: titles[i] for page i.
            assertEquals(titles[i], title.getText().toString());
        }
    }

    @Test
    public void aFolderThatCannotBeMadeLeavesNoThreadSpinning() throws Exception {
        String unzipPath = MyFilePath.unzipPath;
        File blocker = new File(MyFilePath.rootPath, "blocker");
        // A plain file named blocker, so no folder can be made below it, because its parent is not
        // a directory.
        assertTrue(blocker.createNewFile());
        MyFilePath.unzipPath = blocker + "/UnZipFile/";
        try {
            AppStart.main();
            // Ends when no thread runs code from a class nested in MainActivity, whose names start
            // with "MainActivity$", lambdas included. A thread that retried the folder forever
            // would make this time out.
            AppStart.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$")));
        } finally {
            // The path is a static field, restored so that later tests use the real folder.
            MyFilePath.unzipPath = unzipPath;
        }
    }

    @Test
    public void backAtTheRootAsksOnceThenCloses() {
        MainActivity main = AppStart.main();
        // Other keys go on to the system (volume and the like).
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back press only warns with a toast and keeps the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press follows at once, inside any interval the screen allows for a double
        // press.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpIconOpensHelp() {
        MainActivity main = AppStart.main();
        main.findViewById(R.id.iv_help).performClick();
        // Checks only which activity the click asked for, since Robolectric does not start it.
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editButtonTogglesEditMode() {
        MainActivity main = AppStart.main();
        View tabs = main.findViewById(R.id.main_bottom_tabs);
        TextView rightText = main.findViewById(R.id.navi_rightBtn).findViewById(R.id.itbtn_text);
        // The first click enters edit mode: the right button reads cancel, the tabs hide and
        // select-all shows. The second click leaves edit mode.
        main.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals("取消", rightText.getText().toString());
        assertEquals(View.VISIBLE, rightText.getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.selectAll).getVisibility());
        main.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void firstCompressAsksLikeThenSendsTheFeedbackOfAnUnhappyUser() throws Exception {
        // FeedbackServer receives the feedback post, and try-with-resources closes it even when an
        // assertion fails.
        try (FeedbackServer server = new FeedbackServer()) {
            AppStart.main();
            // Posting this event on the default EventBus is what makes the main screen show the
            // like prompt.
            EventBus.getDefault().post(new EventPopEva(EventPopEva.FunType.Compress, false));
            LikeDialog like = (LikeDialog) ShadowDialog.getLatestDialog();
            like.findViewById(R.id.tv_unlike).performClick();
            FeedBackDialog feedback = (FeedBackDialog) ShadowDialog.getLatestDialog();
            ((TextView) feedback.findViewById(R.id.et_feedback_text)).setText("压缩太慢");
            feedback.findViewById(R.id.tv_feedback_save).performClick();
            // nextPost gives the posted body as JSON; its comments field carries both the function
            // tag and the typed text.
            String comments = server.nextPost().getString("comments");
            assertTrue(comments.contains("#压缩功能#") && comments.contains("压缩太慢"));
            AppStart.waitFor(() -> !feedback.isShowing());

            // The like prompt comes once per function: the next compress shows no new one.
            EventBus.getDefault().post(new EventPopEva(EventPopEva.FunType.Compress, false));
            // A same-instance check: the latest dialog is still the closed feedback dialog.
            assertTrue(ShadowDialog.getLatestDialog() == feedback);
        }
    }
}
