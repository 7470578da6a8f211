/*
 * Robolectric tests for the main screen's first tab, run from a real app start. The @Before step
 * empties the storage, puts two files and a folder in the old location, starts the app through
 * AppStart.main and waits until the first fragment's list shows the three entries. Each test then
 * taps rows through the row and waitForRows helpers, which read the item_cotfilename text of the
 * RecyclerView children that are laid out. The tests check the result on disk, in the
 * ZipFileDaoUtils records, in toasts and in started intents. MyFilePath's static paths are shared
 * by every test in the run, so each test must start through sameDevice.
 */
package com.tallavel.unzip.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavel.unzip.AppStart;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.greendao.bean.ZipFileBean;
import com.tallavel.unzip.greendao.utils.ZipFileDaoUtils;
import com.tallavel.unzip.ui.SelMoveFileActivity;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Tab 0 (compressed files), driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LocFragmentTest {

    /**
     * Entries listed on this tab live here once the first start has moved the old folder.
     */
    private final File pack = new File(MyFilePath.packPath);
    private MainActivity main;
    private View page;

    @Before
    public void firstStartWithTheOldFolder() throws Exception {
        // Must run before the writes below, because it deletes both folders and would wipe the
        // seeded files.
        sameDevice();
        // A file, a text file and a folder holding one file give three top-level rows; inner.txt
        // shows only after docs is opened.
        write(new File(MyFilePath.unzipPath_old + "/pack/a.zip"));
        write(new File(MyFilePath.unzipPath_old + "/pack/b.txt"));
        write(new File(MyFilePath.unzipPath_old + "/pack/docs/inner.txt"));
        // The app starts after seeding, so its first start finds the old folder.
        main = AppStart.main();
        // Fragment 0 is the tab under test; page is the root that every row lookup searches.
        page = main.getSupportFragmentManager().getFragments().get(0).getView();
        // Each test starts with the three rows already drawn; their order is not checked here.
        waitForRows("a.zip", "b.txt", "docs");
    }

    @Test
    public void firstStartMovesTheOldFolderAndListsItFromTheDatabase() {
        // The old folder no longer existing shows the entries were moved, not copied.
        assertFalse(new File(MyFilePath.unzipPath_old + "/pack/").exists());
        // One record per top-level entry gives 3, not 4: inner.txt inside docs gets no record of
        // its own.
        assertEquals(3, ZipFileDaoUtils.queryAll(new ZipFileBean()).size());
        assertTrue(new File(pack, "docs/inner.txt").exists());
        // A record whose file is gone is dropped at the next listing (here: back to the tab).
        new File(pack, "b.txt").delete();
        // Leaving for tab 1 and coming back makes the tab list its entries again, which drops the
        // record of the deleted b.txt.
        TabLayout tabs = main.findViewById(R.id.main_bottom_tabs);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        waitForRows("a.zip", "docs");
        // Three records minus the one for b.txt leaves 2.
        assertEquals(2, ZipFileDaoUtils.queryAll(new ZipFileBean()).size());
    }

    @Test
    public void enterAFolderAndGoBackWithTheKeyAndTheCloseIcon() {
        // Tapping a folder row opens it in the same list instead of starting another screen.
        row("docs").performClick();
        waitForRows("inner.txt");
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_loc_rl).getVisibility());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForRows("a.zip", "b.txt", "docs");
        assertFalse(main.isFinishing());
        row("docs").performClick();
        waitForRows("inner.txt");
        // Here iv_help acts as the folder bar's close icon and returns to the top level.
        main.findViewById(R.id.iv_help).performClick();
        waitForRows("a.zip", "b.txt", "docs");
        assertEquals(View.GONE, page.findViewById(R.id.top_loc_rl).getVisibility());
    }

    @Test
    public void newFolder() {
        // The long click switches the page to selection mode, which exposes the ll_new, ll_move,
        // ll_delete and ll_share actions.
        row("b.txt").performLongClick();
        page.findViewById(R.id.ll_new).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("fresh");
        dialog.findViewById(R.id.yes).performClick();
        waitForRows("fresh", "a.zip", "b.txt", "docs");
        assertTrue(new File(pack, "fresh").isDirectory());
        assertEquals("fresh", names(page.findViewById(R.id.loc_recycler)).get(0));
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesASlash() {
        // item_more opens a per-row menu dialog, and its rename entry opens a second dialog, which
        // becomes the latest.
        row("b.txt").findViewById(R.id.item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_newName)).setText("x/y");
        rename.findViewById(R.id.btn_commit).performClick();
        // The toast text is compared exactly, so any change to that message breaks this line.
        assertEquals("文件名不合法,请使用数字，英文，下划线，不要包含空格", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.et_newName)).setText("notes");
        rename.findViewById(R.id.btn_commit).performClick();
        waitForRows("a.zip", "notes.txt", "docs");
        assertTrue(new File(pack, "notes.txt").exists());
        assertFalse(new File(pack, "b.txt").exists());
    }

    @Test
    public void renameInsideAFolderStaysInIt() {
        row("docs").performClick();
        waitForRows("inner.txt");
        row("inner.txt").findViewById(R.id.item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_newName)).setText("outer");
        rename.findViewById(R.id.btn_commit).performClick();
        waitForRows("outer.txt");
        // The renamed file stays in docs rather than moving up to pack.
        assertTrue(new File(pack, "docs/outer.txt").exists());
    }

    @Test
    public void tapOnATextFileOpensItThroughTheProvider() {
        // Outside selection mode, tapping a file row opens it with ACTION_VIEW and a MIME type
        // taken from the file.
        row("b.txt").performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The data is a content URI from the app's FileProvider authority, not a file path.
        assertEquals("com.tallavel.unzip.provider", view.getData().getAuthority());
    }

    @Test
    public void moveIntoAFolderPickedInSelMoveFile() {
        // The long click opens selection mode, and the clicks that follow mark b.txt and a.zip,
        // the two files the asserts then find moved.
        row("b.txt").performLongClick();
        row("b.txt").performClick();
        row("a.zip").performClick();
        page.findViewById(R.id.ll_move).performClick();
        // Folder names are tapped in order from the storage root down to docs.
        pickFolder(main, "UnZipFile", "pack", "docs");
        // With both files moved into docs, it is the only row left at the top level.
        waitForRows("docs");
        assertEquals(getString(R.string.filemove_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(pack, "docs/b.txt").exists());
        assertTrue(new File(pack, "docs/a.zip").exists());
        assertFalse(new File(pack, "b.txt").exists());
    }

    @Test
    public void moveIntoTheFolderItIsInKeepsItListed() {
        row("b.txt").performLongClick();
        row("b.txt").performClick();
        page.findViewById(R.id.ll_move).performClick();
        // The target is pack itself, the folder the file is already in.
        pickFolder(main, "UnZipFile", "pack");
        // The rows look the same before and after this move, so the test waits for the success
        // toast first; waiting on rows alone would pass at once.
        AppStart.waitFor(() -> getString(R.string.filemove_success).equals(ShadowToast.getTextOfLatestToast()));
        waitForRows("a.zip", "b.txt", "docs");
        // The count stays 3, so the moved file's record is neither dropped nor duplicated.
        assertEquals(3, ZipFileDaoUtils.queryAll(new ZipFileBean()).size());
    }

    @Test
    public void deleteTwoAfterTheConfirm() {
        row("a.zip").performLongClick();
        row("a.zip").performClick();
        row("docs").performClick();
        page.findViewById(R.id.ll_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm title includes the number of selected entries, 2 here, and its text is
        // compared exactly.
        assertEquals("删除后不可恢复，是否删除这2个条目？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.yes).performClick();
        waitForRows("b.txt");
        assertFalse(new File(pack, "a.zip").exists());
        // The folder is deleted together with the file inside it.
        assertFalse(new File(pack, "docs").exists());
        // Three records minus the two deleted leaves 1.
        assertEquals(1, ZipFileDaoUtils.queryAll(new ZipFileBean()).size());
    }

    @Test
    public void shareCarriesTheSelectedFiles() {
        row("b.txt").performLongClick();
        // selectAll sits on the activity, not the page, and marks all three rows, the docs folder
        // included.
        main.findViewById(R.id.selectAll).performClick();
        page.findViewById(R.id.ll_share).performClick();
        // The started intent wraps the real send intent under EXTRA_INTENT, as a chooser intent
        // does.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // There is one stream URI per selected entry: 3.
        assertEquals(3, uris.size());
        // The "content" scheme shows each file is shared through a provider URI, not a file URI.
        assertEquals("content", uris.get(0).getScheme());
    }

    /**
     * One device for the whole run: MyFilePath (static) keeps the storage folder of the first test
     * that loaded it, so each test mounts that folder, starts it empty and, like a new process,
     * with no FileProvider roots cached.
     */
    static void sameDevice() throws Exception {
        // Mounting storage at MyFilePath.rootPath makes Environment's paths agree with the static
        // paths the app already read.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MyFilePath.rootPath));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // sCache is read by reflection as a static field (hence get(null)), so a renamed field in
        // the support library would fail here with NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Both the new and the old folder are deleted, so no test sees files another test left
        // behind.
        FileUtils.DeleteFolder(MyFilePath.unzipPath);
        FileUtils.DeleteFolder(MyFilePath.unzipPath_old);
    }

    /**
     * Answers the SelMoveFileActivity the page started: from the storage root it taps the folders
     * named, confirms, and hands the result back to the main screen.
     */
    static void pickFolder(MainActivity main, String... folders) {
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelMoveFileActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the same intent, so it sees whatever extras the page put in it.
        SelMoveFileActivity picker = Robolectric.buildActivity(SelMoveFileActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.loc_recycler);
        for (String name : folders) {
            // A level's rows may appear only after loading, so each name is waited for before it
            // is tapped.
            AppStart.waitFor(() -> row(list, name) != null);
            row(list, name).performClick();
        }
        // navi_rightBtn confirms the folder reached, and the picker then finishes.
        picker.findViewById(R.id.navi_rightBtn).performClick();
        assertTrue(picker.isFinishing());
        // The result is handed back with the original intent, so the main screen can match it to
        // its request.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private String getString(int id) {
        return main.getString(id);
    }

    private void waitForRows(String... names) {
        waitForRows(page.findViewById(R.id.loc_recycler), names);
    }

    /** Waits until the list shows these rows (in any order). */
    static void waitForRows(RecyclerView list, String... names) {
        // The wanted names are sorted once, so the comparison ignores the order of the rows.
        List<String> want = new ArrayList<>(Arrays.asList(names));
        Collections.sort(want);
        try {
            // names builds a fresh list on every poll, so sorting it in place touches nothing
            // shared.
            AppStart.waitFor(() -> want.equals(sorted(names(list))));
        } catch (AssertionError e) {
            // The timeout is rethrown with the rows actually shown, to make the failure readable.
            throw new AssertionError("rows " + names(list) + ", not " + want);
        }
    }

    private View row(String name) {
        return row(page.findViewById(R.id.loc_recycler), name);
    }

    private static List<String> sorted(List<String> names) {
        // This sorts in place and returns the same list; it is only given fresh lists from names.
        Collections.sort(names);
        return names;
    }

    static View row(RecyclerView list, String name) {
        // Only laid-out children are searched, so a row scrolled off screen is not found; the tall
        // h1200dp screen keeps every row here on screen, and the method returns null when no row
        // matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.item_cotfilename)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_cotfilename)).getText().toString());
        }
        return names;
    }

    static void write(File file) throws Exception {
        // Parent folders are created first, for nested paths such as docs/inner.txt.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds its own name in UTF-8, so no seeded file is empty.
            out.write(file.getName().getBytes("UTF-8"));
        }
    }
}
