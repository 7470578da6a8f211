/*
 * Drives the compress flow end to end: files are written into the pack or unpack folder, the main
 * screen is started, rows are picked in a tab, and the compress screen is built from the intent
 * the main screen asked to start. deliver hands that screen's result back to the main screen by
 * hand, and confirm waits for the archive, whose content is checked with the 7z command line where
 * needed. main and started carry the current main screen and request between helpers, so start
 * must come before openCompress, and openCompress before deliver.
 */
package com.tallavel.unzip.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavel.unzip.AppStart;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.greendao.bean.ZipFileBean;
import com.tallavel.unzip.greendao.utils.ZipFileDaoUtils;
import com.tallavel.unzip.ui.archive.SelCompressTypeActivity;
import com.blankj.utilcode.util.SPStaticUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.utils.Preferences;
import com.tallavel.unzip.view.LoadingDialog;
import com.tallavel.unzip.vip.VipActivity;
import com.wm.adtencent.TencentAdManager;
import com.wm.common.ad.AdConstant;
import com.wm.common.ad.AdManager;
import com.wm.common.user.UserInfoManager;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Compressing a multi-selection of tab 0 or tab 1: long press, tap the rows, EditTool's compress
 * button, SelCompressTypeActivity (request 1103), then the archive in packTempPath and its row in
 * tab 0.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressSelectionTest {

    /**
     * Set by start; every helper reads the tab pages from it.
     */
    private MainActivity main;
    /**
     * The last start-for-result request from the main screen, kept so deliver can answer it and a
     * test can build a second screen from the same intent.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void mounted() {
        // Mounted again before each test, so the app's storage checks pass whatever state an
        // earlier test left.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void twoFilesOfTab0AsZipAndAs7z() throws Exception {
        start(MyFilePath.packPath);
        // Both types go through the same two files; the VIP status saved for the second round
        // stays for the rest of the test.
        for (String type : new String[]{"zip", "7z"}) {
            if (type.equals("7z")) {
                // Types past zip and rar are for VIP users.
                UserInfoManager.saveVipInfo("13");
            }
            SelCompressTypeActivity sel = openCompress(0, "a.txt", "b.txt");
            assertEquals("a", text(sel, R.id.select_edittext));
            ((EditText) sel.findViewById(R.id.select_edittext)).setText("both");
            pickType(sel, type);
            File out = confirm(sel, "both." + type);
            // 7z l lists the archive's entries, and the listing is also the failure message.
            String listing = sevenZip("l", out.getPath());
            assertTrue(listing, listing.contains("a.txt") && listing.contains("b.txt"));
            AppStart.waitFor(() -> names(0).contains("both." + type));
        }
        // Only the second round's toast remains to be read, but each confirm already waited for
        // its own.
        assertEquals("压缩成功", ShadowToast.getTextOfLatestToast());
        // The named folder the files were gathered in must be gone once the archive is made.
        assertFalse("staging folder removed", new File(MyFilePath.packPath + "both").exists());
    }

    @Test
    public void passwordZipOpensOnlyWithThePassword() throws Exception {
        SelCompressTypeActivity sel = vipTicksEncryption();
        assertEquals(View.VISIBLE, sel.findViewById(R.id.etv_password).getVisibility());
        // Ticking encryption shows the password field, masked.
        assertTrue(((EditText) sel.findViewById(R.id.etv_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        ((EditText) sel.findViewById(R.id.etv_password)).setText("2580");
        File out = confirm(sel, "a.zip");
        assertTrue(new ZipFile(out).isEncrypted());
        // Without a password, 7z's test fails, since its input is closed and any prompt gets no
        // answer; with -p2580 it exits 0.
        assertNotEquals(0, sevenZipExit("t", out.getPath()));
        assertEquals(0, sevenZipExit("t", "-p2580", out.getPath()));
        AppStart.waitFor(() -> names(0).contains("a.zip"));
    }

    @Test
    public void encryptionWithAnEmptyPasswordIsRefused() throws Exception {
        SelCompressTypeActivity sel = vipTicksEncryption();
        // Confirming with the password field still empty is refused with a toast, and the screen
        // stays open.
        sel.findViewById(R.id.ll_select_com).performClick();
        assertEquals("加密压缩的密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(sel.isFinishing());
    }

    @Test
    public void nonVipPickOfTarLeadsToTheVipPage() throws Exception {
        start(MyFilePath.packPath);
        SelCompressTypeActivity sel = openCompress(0, "a.txt", "b.txt");
        // A user without VIP who picks tar gets a dialog instead of the type; its button asks for
        // the VIP page with request 110.
        typeRow(sel, "tar").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_start_vip).performClick();
        ShadowActivity.IntentForResult vip = shadowOf(sel).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(110, vip.requestCode);
        // The type stays the one picked before.
        sel.findViewById(R.id.ll_select_com).performClick();
        assertEquals("zip", shadowOf(sel).getResultIntent().getStringExtra("seltype"));
    }

    @Test
    public void twoFilesOfTab1GoToTab0() throws Exception {
        start(MyFilePath.unpackPath);
        SelCompressTypeActivity sel = openCompress(1, "a.txt", "b.txt");
        ((EditText) sel.findViewById(R.id.select_edittext)).setText("fromtab1");
        File out = confirm(sel, "fromtab1.zip");
        // getParent has no trailing separator while packPath ends in one, so the separator is
        // appended before comparing: the archive lands in tab 0's folder even when started from
        // tab 1.
        assertEquals(MyFilePath.packPath, out.getParent() + File.separator);
        String listing = sevenZip("l", out.getPath());
        assertTrue(listing, listing.contains("a.txt") && listing.contains("b.txt"));
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // The pager must also have moved to tab 0 once the new row is there.
        AppStart.waitFor(() -> pager.getCurrentItem() == 0 && names(0).contains("fromtab1.zip"));
    }

    @Test
    public void aTabLeftWhileItCompressesStillRecordsTheArchive() throws Exception {
        // Round 0 uses the pack folder and tab 0, round 1 the unpack folder and tab 1; each round
        // starts the main screen afresh.
        for (int tab = 0; tab < 2; tab++) {
            start(tab == 0 ? MyFilePath.packPath : MyFilePath.unpackPath);
            SelCompressTypeActivity sel = openCompress(tab, "a.txt", "b.txt");
            String archive = "left" + tab + ".zip";
            ((EditText) sel.findViewById(R.id.select_edittext)).setText("left" + tab);
            deliver(sel);
            Fragment page = main.getSupportFragmentManager().getFragments().get(tab);
            // The tab's fragment is removed right after the result arrives, while the compress
            // runs, so its list can no longer be checked.
            main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            AppStart.waitFor(() -> {
                // The database is read instead: a record named left0.zip or left1.zip shows that
                // the compress finished without its page.
                for (ZipFileBean bean : ZipFileDaoUtils.queryAll(null)) {
                    if (bean.getFileName().equals(archive)) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Test
    public void aRefusedNameDoesNotSpoilTheNextCompress() throws Exception {
        start(MyFilePath.packPath);
        // The staging folder <name> would clash with a.txt itself.
        SelCompressTypeActivity sel = openCompress(0, "a.txt", "b.txt");
        ((EditText) sel.findViewById(R.id.select_edittext)).setText("a.txt");
        // Compressing under the name a.txt fails with the fatal error toast, and the original is
        // still a plain file afterwards.
        deliver(sel);
        AppStart.waitFor(() -> "发生致命错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(MyFilePath.packPath + "a.txt").isFile());

        sel = openCompress(0, "a.txt", "b.txt");
        ((EditText) sel.findViewById(R.id.select_edittext)).setText("pair");
        // The second compress picks rar and must still give a non-empty archive and its row,
        // despite the failed attempt before it.
        pickType(sel, "rar");
        File out = confirm(sel, "pair.rar");
        AppStart.waitFor(() -> names(0).contains("pair.rar"));
        assertTrue(out.length() > 0);
    }

    @Test
    public void aSelectedFileGoneBeforeTheConfirmFailsTheCompress() throws Exception {
        // Both folders get the two files, so each round can pick them in its own tab; start then
        // refills the pack folder and starts the app.
        write(MyFilePath.unpackPath + "a.txt", "first file");
        write(MyFilePath.unpackPath + "b.txt", "second file");
        start(MyFilePath.packPath);
        for (int tab = 0; tab < 2; tab++) {
            String folder = tab == 0 ? MyFilePath.packPath : MyFilePath.unpackPath;
            SelCompressTypeActivity sel = openCompress(tab, "a.txt", "b.txt");
            ((EditText) sel.findViewById(R.id.select_edittext)).setText("half" + tab);
            // b.txt is deleted after it is picked but before the confirm, and the compress must
            // then fail with the fatal error toast.
            new File(folder + "b.txt").delete();
            deliver(sel);
            AppStart.waitFor(() -> "发生致命错误".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void afterTheLikePromptAFreeUserCompressesWithoutAnAdToWatch() throws Exception {
        start(MyFilePath.packPath);
        // The like prompt of a first compress was shown: from now on a reward video is due, but the
        // ad network has none to give.
        Preferences.getSharedPreference().putValue("CompressLike", true);
        SPStaticUtils.put("sp_compress_num", 1);
        // As the onDestroy of an earlier compress screen does, so this screen's preload is its own.
        AdManager.getInstance().destroyRewardVideo();
        SelCompressTypeActivity sel = openCompress(0, "a.txt", "b.txt");
        // The ad network answers the screen's preload.
        AppStart.waitFor(() -> true);
        ((EditText) sel.findViewById(R.id.select_edittext)).setText("noad");
        // confirm must still see the archive and the success toast although no ad arrives.
        confirm(sel, "noad.zip");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aSecondCompressScreenHearsTheAdNetworkBeforeTheFirstIsDestroyed() throws Exception {
        // In China the ad network is Tencent's (the stand-in that never fills).
        AdManager.adManagers.put(AdConstant.AD_PLATFORM_TENCENT, new TencentAdManager());
        // adManagers is static, so the Tencent manager is removed in finally to keep it out of
        // later tests.
        try {
            start(MyFilePath.packPath);
            Preferences.getSharedPreference().putValue("CompressLike", true);
            SPStaticUtils.put("sp_compress_num", 1);
            // The first screen is opened and left alive; only started is kept from it.
            openCompress(0, "a.txt", "b.txt");
            // The first screen is still alive, so its preload is not dropped yet.
            SelCompressTypeActivity sel = Robolectric.buildActivity(SelCompressTypeActivity.class, started.intent).setup().get();
            // Lets the ad network answer both screens' preloads before the second screen confirms.
            AppStart.waitFor(() -> true);
            ((EditText) sel.findViewById(R.id.select_edittext)).setText("second");
            confirm(sel, "second.zip");
        } finally {
            AdManager.adManagers.remove(AdConstant.AD_PLATFORM_TENCENT);
        }
    }

    // ---- helpers ----

    private void start(String folder) throws IOException {
        // Writes a.txt and b.txt into the folder, overwriting any earlier ones, before the main
        // screen starts, so they are there when the tab first lists its folder.
        write(folder + "a.txt", "first file");
        write(folder + "b.txt", "second file");
        main = AppStart.main();
    }

    /** A VIP user opens the compress screen from tab 0 and ticks encryption. */
    private SelCompressTypeActivity vipTicksEncryption() throws IOException {
        start(MyFilePath.packPath);
        UserInfoManager.saveVipInfo("13");
        SelCompressTypeActivity sel = openCompress(0, "a.txt", "b.txt");
        sel.findViewById(R.id.cx_jiami).performClick();
        return sel;
    }

    /** Selects the named rows of a tab by long press and taps, then taps EditTool's compress. */
    private SelCompressTypeActivity openCompress(int tab, String... names) {
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(tab);
        // Waits until every named row is laid out, since the tab fills its list only after the
        // pager switch.
        AppStart.waitFor(() -> names(tab).containsAll(Arrays.asList(names)));
        RecyclerView list = tabView(tab).findViewById(R.id.loc_recycler);
        // The long press on the first row opens selection, each named row is then tapped, and the
        // compress button of the tab's EditTool starts the compress screen for a result.
        list.getChildAt(0).performLongClick();
        AppStart.waitFor(() -> true);
        for (String name : names) {
            row(list, name).performClick();
        }
        tabView(tab).findViewById(R.id.main_edittool).findViewById(R.id.ll_compress).performClick();
        // Robolectric records the start without running it, so the screen is built here from the
        // recorded intent, and started is kept for deliver.
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelCompressTypeActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelCompressTypeActivity.class, started.intent).setup().get();
    }

    private static void pickType(SelCompressTypeActivity sel, String type) {
        typeRow(sel, type).performClick();
    }

    private static View typeRow(SelCompressTypeActivity sel, String type) {
        // The type list uses the same row lookup, matched on each row's seltype_backtext label.
        return row(sel.findViewById(R.id.select_rl), type);
    }

    /** Taps the confirm button and hands the screen's result back to the main screen. */
    private void deliver(SelCompressTypeActivity sel) {
        // Earlier toasts are cleared, so a later wait matches only a toast from this compress.
        ShadowToast.reset();
        sel.findViewById(R.id.ll_select_com).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        // Feeds the screen's code and data to the main screen's onActivityResult for the recorded
        // request, which starts the compress.
        shadowOf(main).receiveResult(started.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
    }

    /** Delivers the result and waits for the archive and the success toast. */
    private File confirm(SelCompressTypeActivity sel, String archive) {
        deliver(sel);
        // The loading dialog must be up right after delivery and gone once the success toast
        // shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // Archives always land in packPath, named from the name field plus the type.
        File out = new File(MyFilePath.packPath + archive);
        AppStart.waitFor(() -> "压缩成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        assertTrue(out.getPath(), out.isFile());
        return out;
    }

    private View tabView(int tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Found by fragment class, not by position: LocFragment is tab 0 and LocAFragment is
            // tab 1.
            if ((tab == 0 && f instanceof LocFragment) || (tab == 1 && f instanceof LocAFragment)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private List<String> names(int tab) {
        // Only rows laid out as children are read, so a name scrolled off screen is missing from
        // the result.
        RecyclerView list = tabView(tab).findViewById(R.id.loc_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_cotfilename)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.item_cotfilename);
            // Rows of the type list have no file name view, so their label is read instead; a row
            // with neither view fails with a NullPointerException.
            if (name == null) {
                name = child.findViewById(R.id.seltype_backtext);
            }
            // contentEquals compares the characters of any CharSequence, whether or not it carries
            // spans.
            if (text.contentEquals(name.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String sevenZip(String... args) throws Exception {
        Process p = sevenZipProcess(args);
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // All output is read before waitFor, so 7z cannot block on a full pipe; read returns -1 at
        // the end, which stops the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // A nonzero exit fails the test, and the output is decoded as UTF-8.
        assertEquals(0, p.waitFor());
        return out.toString("UTF-8");
    }

    private static int sevenZipExit(String... args) throws Exception {
        // Only the exit code matters here, so the output is not read.
        return sevenZipProcess(args).waitFor();
    }

    private static Process sevenZipProcess(String... args) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add("/usr/bin/7z");
        cmd.addAll(Arrays.asList(args));
        // Error output is merged into standard output, so a failure's message shows up in the
        // listing.
        ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true);
        Process p = builder.start();
        // Standard input is closed at once, so a password prompt reads end of input and 7z gives
        // up instead of waiting.
        p.getOutputStream().close();
        return p;
    }

    private static void write(String path, String text) throws IOException {
        // Parent folders are made first, and an existing file is overwritten.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
