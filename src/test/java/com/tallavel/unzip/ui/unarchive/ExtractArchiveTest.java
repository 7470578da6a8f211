/*
 * Drives the app's archive flows end to end under Robolectric. Each test packs a small tree with
 * the system 7z: readme.txt holding "hello" and docs/inner.txt. The archive goes into a new folder
 * that the archive list scans, and the test then walks the screens a user would. The list starts
 * the preview for a result, and the preview saves into MyFilePath.unpackPath and records a
 * database row. The results are then handed back by hand through returnResult until MainActivity
 * shows tab 1. Other tests cover an archive opened by a view intent, a password zip, a save with
 * no reward ad to give, and a damaged file. archives() must run before sevenZip(), because it sets
 * the shared sources folder that 7z runs in.
 */
package com.tallavel.unzip.ui.unarchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.tallavel.unzip.AppStart;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.fragment.LocAFragment;
import com.tallavel.unzip.greendao.bean.UnZipFileBean;
import com.tallavel.unzip.greendao.utils.UnZipFileDaoUtils;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.utils.Preferences;
import com.wm.common.ad.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tab 1's add button: find an archive on storage, preview its content, save it (with password). */
@RunWith(RobolectricTestRunner.class)
public class ExtractArchiveTest {

    @Test
    public void aZipIsListedPreviewedAndSavedIntoTab1() throws Exception {
        File download = archives();
        // The entry paths are relative to sources, where 7z runs; with no -t switch 7z picks the
        // format from the .zip ending.
        sevenZip("a", new File(download, "photos.zip").getPath(), "readme.txt", "docs");
        sevenZip("a", "-t7z", new File(download, "notes.7z").getPath(), "readme.txt", "docs");
        MainActivity main = AppStart.main();
        // walk is true only here, so the folder and breadcrumb steps run once, on a zip; the 7z
        // beside it makes the list prove it shows both kinds.
        listPreviewAndSave(main, "photos.zip", "notes.7z", true);
    }

    @Test
    public void a7zIsListedPreviewedAndSavedIntoTab1() throws Exception {
        File download = archives();
        // -t7z forces the 7z format for this archive.
        sevenZip("a", "-t7z", new File(download, "notes.7z").getPath(), "readme.txt", "docs");
        sevenZip("a", new File(download, "more.zip").getPath(), "readme.txt", "docs");
        // Same flow on a 7z, with the zip as the second listed name and without the folder walk.
        listPreviewAndSave(AppStart.main(), "notes.7z", "more.zip", false);
    }

    /** From tab 1's add button: the archive is listed, previewed, saved, and shown in tab 1. */
    private static void listPreviewAndSave(MainActivity main, String name, String other, boolean walk) throws IOException {
        // The list is built from the very intent tab 1 started, so it carries whatever extras the
        // add button set; isReady is awaited because the scan fills the list after setup.
        ShadowActivity.IntentForResult listStart = openArchiveList(main);
        UnarchiveFileListActivity list = Robolectric.buildActivity(UnarchiveFileListActivity.class, listStart.intent).setup().get();
        AppStart.waitFor(() -> list.isReady);
        // Both archives must be listed, so a list holding only the tapped one fails here.
        assertTrue(names(list, R.id.recycler_view).containsAll(Arrays.asList(name, other)));

        // Tapping a row starts the preview for a result, and its intent names the archive under
        // "filename".
        ShadowActivity.IntentForResult previewStart = tapRow(list, R.id.recycler_view, name);
        assertEquals(name, previewStart.intent.getStringExtra("filename"));
        // openPreview returns only once the save footer shows and rows are listed, which marks the
        // archive as read.
        PreviewActivity preview = openPreview(previewStart.intent);
        // The top level holds exactly the docs folder and readme.txt, in that order.
        assertEquals(Arrays.asList("docs", "readme.txt"), names(preview, R.id.pre_recycler));
        if (walk) {
            // into a folder and back through the breadcrumbs
            tapRow(preview, R.id.pre_recycler, "docs");
            // Tapping a folder starts nothing; its contents replace the rows, so the test waits
            // for inner.txt alone.
            AppStart.waitFor(() -> names(preview, R.id.pre_recycler).equals(Arrays.asList("inner.txt")));
            // One step down gives two breadcrumb entries, the root and docs.
            assertEquals(2, ((RecyclerView) preview.findViewById(R.id.pre_title)).getAdapter().getItemCount());
            preview.findViewById(R.id.navi_leftBtn).performClick();
            // The back button returns to the top level, seen as two rows again.
            AppStart.waitFor(() -> names(preview, R.id.pre_recycler).size() == 2);
        }

        preview.findViewById(R.id.pre_foot).performClick();
        // A successful save finishes the preview.
        AppStart.waitFor(preview::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The extract folder is the name up to its first dot: photos.zip gives photos, notes.7z
        // gives notes.
        String folder = name.substring(0, name.indexOf('.'));
        File saved = new File(MyFilePath.unpackPath + folder);
        // Both the top file and the nested one must come out, and readme.txt must keep its
        // content.
        assertEquals("hello", new String(Files.readAllBytes(new File(saved, "readme.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(saved, "docs/inner.txt").isFile());
        List<String> recorded = new ArrayList<>();
        // queryAll is given a bean with no fields set; the saved folder's path must be among the
        // recorded file paths.
        for (UnZipFileBean bean : UnZipFileDaoUtils.queryAll(new UnZipFileBean())) {
            recorded.add(bean.getFilePath());
        }
        // The recorded paths are the failure message, so a mismatch shows what was stored.
        assertTrue(recorded.toString(), recorded.contains(saved.getPath()));

        // the results travel back: preview -> list -> main, which shows tab 1 with the new row
        returnResult(list, previewStart, preview);
        // Receiving the preview's result makes the list finish itself, leaving it a result of its
        // own to pass on.
        assertTrue(list.isFinishing());
        returnResult(main, listStart, list);
        // On the list's result MainActivity switches its pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        // Tab 1's rows are awaited rather than asserted at once, as they appear only after the
        // result is handled.
        AppStart.waitFor(() -> names(tab1(main).getView(), R.id.loc_recycler).contains(folder));
    }

    @Test
    public void anArchiveOpenedFromAnotherAppIsSavedAndTheMainScreenShown() throws Exception {
        File download = archives();
        File archive = new File(download, "shared.zip");
        sevenZip("a", archive.getPath(), "readme.txt", "docs");
        // A file URI with the zip MIME type, as another app would send it.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.fromFile(archive), "application/zip");
        // The package manager's first match for this view intent must be PreviewActivity, so its
        // intent filter takes zip views.
        assertEquals(PreviewActivity.class.getName(), app().getPackageManager()
                .queryIntentActivities(view, 0).get(0).activityInfo.name);

        // The intent is then aimed at PreviewActivity directly; it keeps the data URI and carries
        // no filename or filepath extras.
        PreviewActivity preview = openPreview(view.setClass(app(), PreviewActivity.class));
        assertEquals(Arrays.asList("docs", "readme.txt"), names(preview, R.id.pre_recycler));
        preview.findViewById(R.id.pre_foot).performClick();
        AppStart.waitFor(preview::isFinishing);
        assertTrue(new File(MyFilePath.unpackPath + "shared/docs/inner.txt").isFile());
        // Opened this way, the preview starts MainActivity on finishing, flagged by the
        // istiaozhuan extra, instead of only returning a result.
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("istiaozhuan", false));
    }

    @Test
    public void aPasswordZipRefusesWrongAndEmptyPasswordsAndOpensWithTheRightOne() throws Exception {
        File download = archives();
        // -psecret sets the password secret on the zip.
        sevenZip("a", "-psecret", new File(download, "locked.zip").getPath(), "readme.txt", "docs");
        MainActivity main = AppStart.main();
        UnarchiveFileListActivity list = Robolectric.buildActivity(UnarchiveFileListActivity.class, openArchiveList(main).intent).setup().get();
        AppStart.waitFor(() -> list.isReady);
        // openPreview is not used here, because its wait for the save footer would not end while
        // the password is still owed.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, tapRow(list, R.id.recycler_view, "locked.zip").intent).setup().get();
        // The password dialog appears only after the archive is probed, so it is awaited.
        AppStart.waitFor(() -> preview.jieyapassworddialog != null && preview.jieyapassworddialog.isShowing());

        typePassword(preview, "");
        // An empty password is refused before any extraction try, and the same dialog stays open.
        assertEquals(preview.getString(R.string.passwordnull), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.jieyapassworddialog.isShowing());

        // A wrong password brings up a new dialog, so the first one is kept to tell the two apart.
        android.support.v7.app.AlertDialog first = preview.jieyapassworddialog;
        typePassword(preview, "wrong");
        AppStart.waitFor(() -> preview.jieyapassworddialog != first && preview.jieyapassworddialog.isShowing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // Until a password has worked, the save footer stays hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.pre_foot).getVisibility());

        typePassword(preview, "secret");
        // The right password reveals the footer and then the rows, awaited in that order.
        AppStart.waitFor(() -> preview.findViewById(R.id.pre_foot).getVisibility() == View.VISIBLE);
        AppStart.waitFor(() -> names(preview, R.id.pre_recycler).equals(Arrays.asList("docs", "readme.txt")));
        preview.findViewById(R.id.pre_foot).performClick();
        AppStart.waitFor(preview::isFinishing);
        // The saved file reads back as the plain text, so it was decrypted on the way out.
        assertEquals("hello", new String(Files.readAllBytes(new File(MyFilePath.unpackPath + "locked/readme.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void afterTheLikePromptAFreeUserSavesWithoutAnAdToWatch() throws Exception {
        File download = archives();
        File archive = new File(download, "again.zip");
        // Only readme.txt is packed, since the test needs just one file to come out.
        sevenZip("a", archive.getPath(), "readme.txt");
        // The like prompt of a first extraction was shown: a reward video is due, but the ad
        // network has none to give.
        Preferences.getSharedPreference().putValue("UnZIPLike", true);
        SPStaticUtils.put("sp_compress_num", 1);
        // As the onDestroy of an earlier preview does, so this screen's preload is its own.
        AdManager.getInstance().destroyRewardVideo();
        // Opened with the same two extras the list sends, filename and filepath, without going
        // through the list.
        PreviewActivity preview = openPreview(new Intent(app(), PreviewActivity.class)
                .putExtra("filename", "again.zip").putExtra("filepath", archive.getPath()));
        preview.findViewById(R.id.pre_foot).performClick();
        // The save still finishes the screen, though no reward video was shown.
        AppStart.waitFor(preview::isFinishing);
        assertTrue(new File(MyFilePath.unpackPath + "again/readme.txt").isFile());
    }

    @Test
    public void aDamagedArchiveGivesItsFailureToastAndCloses() throws Exception {
        File download = archives();
        // A .zip that holds plain text, which no archive reader accepts.
        try (FileOutputStream out = new FileOutputStream(new File(download, "broken.zip"))) {
            out.write("this is no archive".getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent(app(), PreviewActivity.class)
                .putExtra("filename", "broken.zip").putExtra("filepath", new File(download, "broken.zip").getPath());
        // No footer or rows will ever appear, so the activity is built directly rather than
        // through openPreview.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The preview finishes by itself once reading fails, with no tap.
        AppStart.waitFor(preview::isFinishing);
        assertEquals("解压失败，非有效的压缩文件或者文件已损坏", ShadowToast.getTextOfLatestToast());
        // The list would see this as a cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        // No extract folder is left behind for the broken archive.
        assertTrue(!new File(MyFilePath.unpackPath + "broken").exists());
    }

    // ----------------------------------------------------------------------------------------

    private static File sources;

    /**
     * Files to pack (outside storage), and a new folder on storage for the archives. The app's
     * folders are static and keep the storage of the test that loaded them first, so this goes
     * where the list scans, and what earlier tests extracted is removed.
     */
    private static File archives() throws IOException {
        // Clears every earlier extraction, so the saved-folder checks see only this test's output.
        FileUtils.DeleteFolder(MyFilePath.unpackPath);
        // sources is static because sevenZip runs 7z in it; each call makes a new temp folder, so
        // earlier trees never mix in.
        sources = Files.createTempDirectory("extract").toFile();
        Files.write(new File(sources, "readme.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(sources, "docs").mkdir());
        Files.write(new File(sources, "docs/inner.txt").toPath(), "inner".getBytes(StandardCharsets.UTF_8));
        // The temp folder's unique name keeps each test's Download folder new; mkdirs returns
        // false if the folder already existed, which fails the test here.
        File download = new File(UnarchiveFileListActivity.ROOT_DIR_PATH, "Download/" + sources.getName());
        assertTrue(download.mkdirs());
        return download;
    }

    private static void sevenZip(String... args) throws Exception {
        // 7z is called by an absolute path, so it must be installed there.
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/7z"));
        command.addAll(Arrays.asList(args));
        // Output is discarded and stderr merged into it, so neither pipe can fill up and stall 7z;
        // any non-zero exit fails the test.
        Process process = new ProcessBuilder(command).directory(sources)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
        assertEquals(0, process.waitFor());
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static LocAFragment tab1(MainActivity main) {
        // Tab 1 is found by its type among the attached fragments, not by its pager position.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocAFragment) {
                return (LocAFragment) fragment;
            }
        }
        // Reached when no LocAFragment is attached.
        throw new AssertionError("no tab 1");
    }

    /** Tab 1, its add button; returns what it started. */
    static ShadowActivity.IntentForResult openArchiveList(MainActivity main) {
        // Both storage permissions are granted on the application before the tap.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        // The condition is true at once, so the call serves only for what waitFor does before its
        // first check, letting the tab switch settle.
        AppStart.waitFor(() -> true);
        tab1(main).getView().findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UnarchiveFileListActivity.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult later finds this request code again through the same intent.
        assertEquals(1104, started.requestCode);
        return started;
    }

    static PreviewActivity openPreview(Intent intent) {
        // Built through setup, so create, start and resume have all run before the wait.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Ready means a visible save footer and at least one listed row; an archive that never
        // gets there, like a password zip before its password, would keep this waiting.
        AppStart.waitFor(() -> preview.findViewById(R.id.pre_foot).getVisibility() == View.VISIBLE
                && !names(preview, R.id.pre_recycler).isEmpty());
        return preview;
    }

    private static void typePassword(PreviewActivity preview, String password) {
        // The edit field is reached through the dialog, and its root view is then searched for
        // both the field and the OK button.
        View dialog = preview.jieyapassworddialog.findViewById(R.id.etv_password).getRootView();
        ((TextView) dialog.findViewById(R.id.etv_password)).setText(password);
        // btn_queding submits the typed text.
        dialog.findViewById(R.id.btn_queding).performClick();
    }

    /** Hands the finished activity's result to the one that started it. */
    static void returnResult(Activity caller, ShadowActivity.IntentForResult started, Activity finished) {
        // The shadow matches the started intent to its request code and delivers the finished
        // activity's result code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppStart.waitFor(() -> true);
    }

    /** Taps the row whose text starts with name; returns what the tap started, if anything. */
    static ShadowActivity.IntentForResult tapRow(Activity activity, int listId, String name) {
        // Rows exist as children only after layout, so the list is measured and laid out first.
        RecyclerView list = layout(activity.findViewById(listId));
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when its first non-empty visible text equals name exactly.
            if (name.equals(name(list.getChildAt(i)))) {
                list.getChildAt(i).performClick();
                AppStart.waitFor(() -> true);
                // This is null when the tap started nothing, as for a folder in the preview.
                return shadowOf(activity).getNextStartedActivityForResult();
            }
        }
        // The failure message names the rows that were there.
        throw new AssertionError(name + " not in " + names(activity, listId));
    }

    static List<String> names(Activity activity, int listId) {
        // Searches the activity's own window from its decor view.
        return names(activity.getWindow().getDecorView(), listId);
    }

    /** The name (first text) of each row of the list. */
    static List<String> names(View root, int listId) {
        // Only rows laid out as children within the 1080 by 1920 area are seen; rows below it are
        // not counted.
        RecyclerView list = layout(root.findViewById(listId));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row with no visible text adds null.
            names.add(name(list.getChildAt(i)));
        }
        return names;
    }

    private static RecyclerView layout(RecyclerView list) {
        // A fixed exact size makes the layout independent of the display Robolectric reports.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String name(View row) {
        // A hidden or gone view, and everything inside it, gives no name.
        if (row.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (row instanceof TextView) {
            // An empty TextView returns "", which a parent skips in favour of its next child.
            return ((TextView) row).getText().toString();
        }
        // Children are searched depth first in their order, and the first non-empty text wins.
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            String name = name(((ViewGroup) row).getChildAt(i));
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return null;
    }
}
