/*
 * Robolectric tests that drive MainActivity's local-files tab, edit mode, foot actions and
 * stored-folder list as a user would. Before each test, setUp writes a.txt, b.txt and photos/p.jpg
 * under the shadow external storage. start is separate, so a test can first change storage or the
 * database. The helpers click a view and then drain the main looper, read the visible row names,
 * and enter edit mode and tap rows to build a selection. The Ui helper does the file writing,
 * tapping, dialog answers and polling.
 */
package com.mirolix.filecompression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.mirolix.filecompression.model.FileModel;
import com.mirolix.filecompression.mydb.FileDB;
import com.mirolix.filecompression.ulity.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/** The jobs of the main screen, done from the app's start as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Set in setUp, after external storage is marked as mounted.
     */
    private File root;
    /**
     * Null until start runs, so helpers that read it work only after start.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        Ui.write(new File(root, "a.txt"), "alpha");
        Ui.write(new File(root, "b.txt"), "beta");
        Ui.write(new File(root, "photos/p.jpg"), "jpeg");
    }

    private void start() throws Exception {
        main = Ui.startMain();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as dialogs and list updates,
        // before the next assertion.
        shadowOf(main.getMainLooper()).idle();
    }

    private List<String> rows() {
        return Ui.rows(main.locFileFragment.mRecyclerView);
    }

    /** Edit mode, then a tap on each named row. */
    private void select(String... names) {
        // The right title button toggles edit mode; the taps that follow then mark rows as
        // selected.
        click(R.id.navi_rightBtn);
        for (String name : names) {
            Ui.tapRow(main.locFileFragment.mRecyclerView, name);
        }
    }

    @Test
    public void threeTabsOpen() throws Exception {
        start();
        View tabBar = main.findViewById(R.id.main_tabbar);
        TextView title = (TextView) main.findViewById(R.id.navi_textview);
        // Tabs are chosen by a fraction of the tab bar's width: 0.1, 0.5 and 0.9 land on the
        // first, second and third tab, and each tab sets the shared title text.
        Ui.tap(tabBar, tabBar.getWidth() * 0.5f, 10);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("导入文件", title.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.navi_rightBtn).getVisibility());
        Ui.tap(tabBar, tabBar.getWidth() * 0.9f, 10);
        assertEquals("设置", title.getText().toString());
        // The version label must read as SettingFragment builds it: the localized prefix, a space
        // and versionName 1.0.
        assertEquals("版本 1.0", ((TextView) main.settingFragment.getView().findViewById(R.id.setting_version)).getText().toString());
        Ui.tap(tabBar, tabBar.getWidth() * 0.1f, 10);
        assertEquals("本地文件", title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navi_rightBtn).getVisibility());
    }

    @Test
    public void listsStoredFoldersFirstThenStorage() throws Exception {
        File out = new File(root, "Download/out");
        out.mkdirs();
        FileModel stored = new FileModel();
        stored.setFileName("out");
        stored.setFilePath(out.getPath());
        stored.setFileSize("0B");
        stored.setFileTime("");
        // The folder is put in the database before start, so the list built at start must place it
        // ahead of the storage entries.
        new FileDB(Robolectric.setupActivity(android.app.Activity.class).getApplicationContext()).insertDate(stored);
        start();
        List<String> rows = rows();
        assertEquals("out", rows.get(0));
        // containsAll is used instead of an exact list, since the order of storage entries is not
        // fixed here; Download appears because out was made inside it.
        assertTrue(rows.containsAll(Arrays.asList("a.txt", "b.txt", "photos", "Download")));
    }

    @Test
    public void folderOpensInSeeview() throws Exception {
        start();
        Ui.tapRow(main.locFileFragment.mRecyclerView, "photos");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SeeviewActivity.class.getName(), intent.getComponent().getClassName());
        // SeeviewActivity is built from the intent that MainActivity started, so it sees the real
        // filePath and fileName extras.
        SeeviewActivity seeview = Robolectric.buildActivity(SeeviewActivity.class, intent).setup().get();
        assertEquals("photos", ((TextView) seeview.findViewById(R.id.navi_textview)).getText().toString());
        assertEquals(Arrays.asList("p.jpg"), Ui.rows((android.support.v7.widget.RecyclerView) seeview.findViewById(R.id.see_recyclerView)));
    }

    @Test
    public void archiveOpensInPreviewAndItsFolderJoinsTheList() throws Exception {
        start();
        Ui.tapRow(main.locFileFragment.mRecyclerView, "a.txt");
        // Started for a result, so PreviewActivity can report back the folder it produced.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(root, "a.txt").getPath(), intent.getStringExtra("filePath"));
        File out = new File(root, "Download/a");
        out.mkdirs();
        // Feeds result code 101 with a folderPath extra, as PreviewActivity would return. The
        // folder must go to the top of the list and still be first after a fresh startMain, which
        // shows it was stored.
        shadowOf(main).receiveResult(intent, 101, new Intent().putExtra("folderPath", out.getPath()));
        Ui.waitFor(() -> rows().get(0).equals("a"));
        main = Ui.startMain();
        assertEquals("a", rows().get(0));
    }

    @Test
    public void swipeDeleteAsksThenDeletes() throws Exception {
        start();
        // The index in the adapter's list is used as the adapter position of the row to swipe.
        int position = main.locFileFragment.mAdapter.modelList.indexOf(find("a.txt"));
        Ui.rows(main.locFileFragment.mRecyclerView);
        // The swipe: the row's right menu slides open, drawn in one frame.
        main.locFileFragment.mRecyclerView.smoothOpenRightMenu(position, 0);
        View row = main.locFileFragment.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
        main.locFileFragment.mRecyclerView.draw(new Canvas(Bitmap.createBitmap(480, 4000, Bitmap.Config.ARGB_8888)));
        View menu = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        ((android.view.ViewGroup) menu).getChildAt(0).performClick();
        shadowOf(main.getMainLooper()).idle();
        // The menu click only asks; the file stays until the dialog's positive button is pressed.
        assertTrue(new File(root, "a.txt").exists());
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "a.txt").exists());
        assertFalse(rows().contains("a.txt"));
    }

    @Test
    public void editModeSelectsAllAndCancels() throws Exception {
        start();
        click(R.id.navi_rightBtn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_foot).getVisibility());
        // In edit mode the left title button marks every model, and pressing it again clears them
        // all.
        click(R.id.navi_leftBtn);
        for (FileModel model : main.locFileFragment.mAdapter.modelList) {
            assertTrue(model.getEdit());
        }
        click(R.id.navi_leftBtn);
        for (FileModel model : main.locFileFragment.mAdapter.modelList) {
            assertFalse(model.getEdit());
        }
        // A second press on the right button leaves edit mode and hides the foot bar again.
        click(R.id.navi_rightBtn);
        assertEquals(View.GONE, main.findViewById(R.id.main_foot).getVisibility());
    }

    @Test
    public void leavingEditModeClearsTheSelectionOfRowsOffScreen() throws Exception {
        // Thirty extra files make the list longer than the screen, so the selected last row can be
        // off screen when edit mode is left.
        for (int i = 0; i < 30; i++) {
            Ui.write(new File(root, "f" + i + ".txt"), "f");
        }
        start();
        List<String> rows = rows();
        select(rows.get(rows.size() - 1));
        // Leaves edit mode and then enters it again. The loop then checks every model, not just
        // the bound rows, so a selection kept only in off-screen data would fail.
        click(R.id.navi_rightBtn);
        click(R.id.navi_rightBtn);
        for (FileModel model : main.locFileFragment.mAdapter.modelList) {
            assertFalse(model.getFileName(), model.getEdit());
        }
    }

    @Test
    public void newFolderIsMadeStoredAndListedFirst() throws Exception {
        start();
        click(R.id.navi_rightBtn);
        // The folder is made at the storage root and stored in the database, which is why it is
        // listed first.
        click(R.id.foot_newfolder);
        Ui.answer("work");
        // Polls for the row because the folder is made on a worker thread, as
        // aFolderThatCannotBeMadeEndsItsThread relies on.
        Ui.waitFor(() -> rows().get(0).equals("work"));
        assertTrue(new File(root, "work").isDirectory());
        assertEquals("work", new FileDB(main).getAllDate().get(0).getFileName());
    }

    @Test
    public void newFolderRefusesAnEmptyName() throws Exception {
        start();
        click(R.id.navi_rightBtn);
        click(R.id.foot_newfolder);
        // A name of spaces only counts as empty, so a toast is shown and nothing reaches the
        // database.
        Ui.answer("  ");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(new FileDB(main).isDataExist());
    }

    @Test
    public void selectionIsZippedIntoDownloads() throws Exception {
        start();
        select("a.txt", "b.txt");
        click(R.id.foot_compress);
        Ui.answer("pack");
        Ui.waitFor(() -> "压缩成功".equals(ShadowToast.getTextOfLatestToast()));
        // The archive goes into the public Downloads directory under the typed name plus .zip,
        // with entries named by file name only.
        try (ZipFile zip = new ZipFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pack.zip"))) {
            assertEquals(2, zip.size());
            assertTrue(zip.getEntry("a.txt") != null && zip.getEntry("b.txt") != null);
        }
    }

    @Test
    public void selectionIsShared() throws Exception {
        start();
        select("a.txt", "b.txt");
        click(R.id.foot_share);
        // Sharing goes through a chooser that wraps an ACTION_SEND_MULTIPLE intent with one stream
        // uri per selected file.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void selectionMovesToTheFolderPicked() throws Exception {
        new File(root, "dest").mkdirs();
        Ui.write(new File(root, "dest/keep.txt"), "k");
        start();
        select("a.txt", "photos");
        click(R.id.foot_moveto);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker is built from the captured intent and driven directly. Tapping dest and then
        // the right button must finish it with result code 100.
        SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) picker.findViewById(R.id.sel_recyclerview);
        Ui.tapRow(list, "dest");
        picker.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals(100, shadowOf(picker).getResultCode());
        // The picker's result is delivered to the main screen by hand, as the system would.
        shadowOf(main).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
        assertTrue(new File(root, "dest/a.txt").isFile());
        // A folder moves with its contents. Its list entry's path must follow it and is compared
        // by canonical path.
        assertTrue(new File(root, "dest/photos/p.jpg").isFile());
        assertFalse(new File(root, "a.txt").exists());
        assertEquals(new File(root, "dest/photos").getCanonicalPath(), find("photos").getFilePath());
    }

    @Test
    public void selectionIsDeletedAfterConfirm() throws Exception {
        start();
        select("a.txt", "b.txt");
        click(R.id.foot_delete);
        // The negative button leaves both files; a second click then confirms with the positive
        // button.
        Ui.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(root, "a.txt").exists());
        click(R.id.foot_delete);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "a.txt").exists());
        assertFalse(new File(root, "b.txt").exists());
        assertFalse(rows().contains("b.txt"));
    }

    // Rules and error paths.

    @Test
    public void newFolderRefusesATakenName() throws Exception {
        start();
        click(R.id.navi_rightBtn);
        click(R.id.foot_newfolder);
        Ui.answer("photos");
        // photos already exists at the root, so the name is refused with a toast and no row is
        // stored.
        assertEquals("文件已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(new FileDB(main).isDataExist());
    }

    @Test
    public void aFolderThatCannotBeMadeEndsItsThread() throws Exception {
        start();
        click(R.id.navi_rightBtn);
        click(R.id.foot_newfolder);
        // a.txt is a file, so a folder under it cannot be made. The test waits until no thread is
        // running code of a MainActivity inner class, which shows that the worker ended, and then
        // checks that nothing was stored.
        Ui.answer("a.txt/sub");
        Ui.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$")));
        assertFalse(new FileDB(main).isDataExist());
    }

    @Test
    public void sevenZipIsAnArchiveAndADocumentIsNot() {
        // getFileType gives -1 for non-archives; a .7z name must not give -1.
        assertEquals(-1, FileManager.getFileType("report.docx"));
        assertNotEquals(-1, FileManager.getFileType("pack.7z"));
    }

    @Test
    public void footActionsNeedASelection() throws Exception {
        start();
        click(R.id.navi_rightBtn);
        // Edit mode is on but no row is selected, so compress shows a toast and starts no
        // activity.
        click(R.id.foot_compress);
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moveOntoATakenNameFailsAndKeepsBoth() throws Exception {
        Ui.write(new File(root, "dest/a.txt"), "other");
        start();
        select("a.txt");
        click(R.id.foot_moveto);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // dest already holds an a.txt, so the move must fail and leave the source and its list
        // path unchanged, the same rule GetFileUtils.move keeps.
        shadowOf(main).receiveResult(pick, 100, new Intent().putExtra("folderPath", new File(root, "dest").getPath()));
        assertEquals("移动失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "a.txt").exists());
        assertEquals(new File(root, "a.txt").getPath(), find("a.txt").getFilePath());
    }

    /**
     * Finds a model by file name in the adapter's list and returns null when none matches. Callers
     * that dereference the result expect the name to be present.
     */
    private FileModel find(String name) {
        for (FileModel model : main.locFileFragment.mAdapter.modelList) {
            if (model.getFileName().equals(name)) {
                return model;
            }
        }
        return null;
    }
}
