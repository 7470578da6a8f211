/*
 * Runs tab 1, the list of extracted files, from the app's start, with c.txt, d.txt and sub/e.txt
 * in the unpack folder. Each test acts through the row menu, the selection bar or the back
 * controls, then waits for the list to match and checks the files on disk and the UnZipFileBean
 * records. Row lookup, folder picking, file writing and the wait come from LocFragmentTest; page
 * and list are set before each test and read by every test.
 */
package com.tallavel.unzip.fragment;

import static com.tallavel.unzip.fragment.LocFragmentTest.names;
import static com.tallavel.unzip.fragment.LocFragmentTest.pickFolder;
import static com.tallavel.unzip.fragment.LocFragmentTest.row;
import static com.tallavel.unzip.fragment.LocFragmentTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.tallavel.unzip.AppStart;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.greendao.bean.UnZipFileBean;
import com.tallavel.unzip.greendao.utils.UnZipFileDaoUtils;
import com.tallavel.unzip.util.MyFilePath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Tab 1 (extracted files), driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LocAFragmentTest {

    /**
     * The unpack folder the tab lists; files are written and checked under it.
     */
    private final File unpack = new File(MyFilePath.unpackPath);
    private MainActivity main;
    private View page;
    private RecyclerView list;

    @Before
    public void firstStartWithFilesInTheUnpackFolder() throws Exception {
        LocFragmentTest.sameDevice();
        // Written before the app starts, so the first start already finds them.
        write(new File(unpack, "c.txt"));
        write(new File(unpack, "d.txt"));
        write(new File(unpack, "sub/e.txt"));
        main = AppStart.main();
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        // The fragment at index 1 is tab 1's page, and its list is the one every test reads.
        page = main.getSupportFragmentManager().getFragments().get(1).getView();
        list = page.findViewById(R.id.loc_recycler);
        // The top level shows only c.txt, d.txt and the folder sub, not the e.txt inside it.
        rows("c.txt", "d.txt", "sub");
    }

    @Test
    public void listedFromTheRecordsMadeOnTheFirstStart() {
        // One record per top-level entry: c.txt, d.txt and sub make 3.
        assertEquals(3, UnZipFileDaoUtils.queryAll(new UnZipFileBean()).size());
    }

    @Test
    public void withNoRecordsAnOldFileThatCannotBeCopiedStaysInTheOldFolder() throws Exception {
        // All records are removed, so the tab has to rebuild them the next time it lists.
        for (UnZipFileBean bean : UnZipFileDaoUtils.queryAll(null)) {
            UnZipFileDaoUtils.deleteDbBean(bean);
        }
        // The file "sub" of the old unpack folder cannot replace the folder "sub".
        File old = new File(MyFilePath.unzipPath_old + "/unpack/sub");
        write(old);
        TabLayout tabs = main.findViewById(R.id.main_bottom_tabs);
        // Leaving tab 1 and coming back makes it list again; the wait ends once the 3 records of
        // c.txt, d.txt and sub are back.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        AppStart.waitFor(() -> UnZipFileDaoUtils.queryAll(null).size() == 3);
        // The old file named sub stays where it was.
        assertTrue(old.isFile());
    }

    @Test
    public void enterAFolderAndGoBackWithTheKeyAndTheCloseIcon() {
        row(list, "sub").performClick();
        rows("e.txt");
        // Back leaves sub for the top level without finishing the main screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rows("c.txt", "d.txt", "sub");
        assertFalse(main.isFinishing());
        row(list, "sub").performClick();
        rows("e.txt");
        // The iv_help icon also goes back up one folder.
        main.findViewById(R.id.iv_help).performClick();
        rows("c.txt", "d.txt", "sub");
    }

    @Test
    public void newFolderComesFirst() {
        row(list, "c.txt").performLongClick();
        page.findViewById(R.id.ll_new).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("made");
        dialog.findViewById(R.id.yes).performClick();
        // The new folder is placed first even though made sorts after d.txt by name, and it exists
        // on disk.
        rows("made", "c.txt", "d.txt", "sub");
        assertEquals("made", names(list).get(0));
        assertTrue(new File(unpack, "made").isDirectory());
    }

    @Test
    public void renameRefusesASlashThenRenames() {
        menu("d.txt", R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_newName)).setText("a/b");
        rename.findViewById(R.id.btn_commit).performClick();
        // A name containing a slash is refused with a toast and the dialog stays open, so the
        // field can be changed and committed again.
        assertEquals("文件名不合法", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.et_newName)).setText("e");
        rename.findViewById(R.id.btn_commit).performClick();
        // Renaming to e keeps the .txt extension, giving e.txt, and a record now holds its
        // absolute path.
        rows("c.txt", "e.txt", "sub");
        assertTrue(new File(unpack, "e.txt").exists());
        boolean recorded = false;
        for (UnZipFileBean bean : UnZipFileDaoUtils.queryAll(null)) {
            recorded |= bean.getFilePath().equals(new File(unpack, "e.txt").getAbsolutePath());
        }
        assertTrue(recorded);
    }

    @Test
    public void moveFromTheRowMenu() {
        menu("c.txt", R.id.move);
        // The target folder is picked by the path segments UnZipFile, unpack and sub.
        pickFolder(main, "UnZipFile", "unpack", "sub");
        rows("d.txt", "sub");
        assertTrue(new File(unpack, "sub/c.txt").exists());
        assertFalse(new File(unpack, "c.txt").exists());
        // c.txt now sits inside sub, so the top level has 2 entries and 2 records.
        assertEquals(2, UnZipFileDaoUtils.queryAll(null).size());
    }

    @Test
    public void moveIntoTheFolderItIsInKeepsItListed() {
        menu("c.txt", R.id.move);
        pickFolder(main, "UnZipFile", "unpack");
        // Moving into its own folder still reports success, and the list and its 3 records stay as
        // they were, with no duplicate.
        AppStart.waitFor(() -> "文件移动成功".equals(ShadowToast.getTextOfLatestToast()));
        rows("c.txt", "d.txt", "sub");
        assertEquals(3, UnZipFileDaoUtils.queryAll(null).size());
    }

    @Test
    public void selectAllThenDropOneAndDeleteTwo() {
        row(list, "c.txt").performLongClick();
        // Select all followed by a tap on sub drops sub, leaving c.txt and d.txt; after the
        // confirm only sub remains, the toast counts 2, and the records go from 3 to 1.
        main.findViewById(R.id.selectAll).performClick();
        row(list, "sub").performClick();
        page.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        rows("sub");
        assertEquals("成功删除文件2个", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(unpack, "c.txt").exists());
        assertEquals(1, UnZipFileDaoUtils.queryAll(null).size());
    }

    @Test
    public void shareFromTheRowMenu() {
        menu("c.txt", R.id.title);
        // The started intent wraps the ACTION_SEND in EXTRA_INTENT, as a chooser does, and its
        // stream URI must point at c.txt.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.getPath().endsWith("/c.txt"));
    }

    private void menu(String name, int action) {
        // Opens the row's more dialog and taps the action with the given id in it.
        row(list, name).findViewById(R.id.item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    private void rows(String... names) {
        // Waits through LocFragmentTest.waitForRows until the list matches these names.
        LocFragmentTest.waitForRows(list, names);
    }
}
