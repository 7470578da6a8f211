/*
 * Drives the extraction side's file screens: UnarchiveFileListActivity with its name filter and
 * rename, LocalUnarchiveFileListActivity browsing storage folders, and QueryActivity finding files
 * by part of a name. Each test first puts its files in a new temp folder through folder(), so
 * names from earlier runs never collide. It then waits with AppStart.waitFor, because these lists
 * fill in later. Answers from PreviewActivity and SelCompressTypeActivity are handed in with
 * receiveResult rather than by driving those screens, and search() is the shared step that types a
 * query and waits for QueryActivity to settle.
 */
package com.tallavel.unzip.ui.unarchive;

import static com.tallavel.unzip.ui.unarchive.ExtractArchiveTest.names;
import static com.tallavel.unzip.ui.unarchive.ExtractArchiveTest.openArchiveList;
import static com.tallavel.unzip.ui.unarchive.ExtractArchiveTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavel.unzip.AppStart;
import com.tallavel.unzip.R;
import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.ui.archive.SelCompressTypeActivity;
import com.tallavel.unzip.util.MyFilePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The archive list's browse button (storage folders) and the search by name. */
@RunWith(RobolectricTestRunner.class)
public class BrowseAndQueryTest {

    @Test
    public void browseOpensFoldersAndArchivesAndASavedArchiveClosesBothListsForTab1() throws Exception {
        // The folder sits directly under rootPath, where the browser starts listing.
        File folder = folder(MyFilePath.rootPath, "pics.zip", "note.txt");
        UnarchiveFileListActivity list = Robolectric.buildActivity(UnarchiveFileListActivity.class,
                openArchiveList(AppStart.main()).intent).setup().get();
        // tv_search on the archive list opens the storage browser for a result.
        list.findViewById(R.id.tv_search).performClick();
        ShadowActivity.IntentForResult browseStart = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LocalUnarchiveFileListActivity.class.getName(), browseStart.intent.getComponent().getClassName());
        LocalUnarchiveFileListActivity browse = Robolectric.buildActivity(LocalUnarchiveFileListActivity.class, browseStart.intent).setup().get();
        AppStart.waitFor(() -> names(browse, R.id.loc_recycler).contains(folder.getName()));

        tapRow(browse, R.id.loc_recycler, folder.getName());
        // The opened folder's entries come back sorted by name, and tv_path shows that folder.
        AppStart.waitFor(() -> names(browse, R.id.loc_recycler).equals(Arrays.asList("note.txt", "pics.zip")));
        assertEquals(folder.getPath(), ((TextView) browse.findViewById(R.id.tv_path)).getText().toString());
        ShadowActivity.IntentForResult preview = tapRow(browse, R.id.loc_recycler, "pics.zip");
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(new File(folder, "pics.zip").getPath(), preview.intent.getStringExtra("filepath"));

        // the preview saved: the browser and the archive list close, handing preview_key on
        shadowOf(browse).receiveResult(preview.intent, Activity.RESULT_OK, preview.intent);
        assertTrue(browse.isFinishing());
        // The browser's result is passed up to the archive list, which then finishes too and
        // carries preview_key for tab 1.
        ExtractArchiveTest.returnResult(list, browseStart, browse);
        assertTrue(list.isFinishing());
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("preview_key", false));
    }

    @Test
    public void theBrowserGoesBackUpAndLeadsToTheSearch() throws Exception {
        File folder = folder(MyFilePath.rootPath, "inside.txt");
        LocalUnarchiveFileListActivity browse = Robolectric.buildActivity(LocalUnarchiveFileListActivity.class).setup().get();
        AppStart.waitFor(() -> names(browse, R.id.loc_recycler).contains(folder.getName()));
        tapRow(browse, R.id.loc_recycler, folder.getName());
        AppStart.waitFor(() -> names(browse, R.id.loc_recycler).equals(Arrays.asList("inside.txt")));

        // While inside a subfolder, navi_leftBtn goes back to the parent folder instead of closing
        // the browser.
        browse.findViewById(R.id.navi_leftBtn).performClick();
        AppStart.waitFor(() -> names(browse, R.id.loc_recycler).contains(folder.getName()));
        assertTrue(!browse.isFinishing());
        tapRow(browse, R.id.loc_recycler, folder.getName());
        AppStart.waitFor(() -> names(browse, R.id.loc_recycler).equals(Arrays.asList("inside.txt")));
        // A full back key press, down then up, also steps up one folder.
        browse.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        browse.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.waitFor(() -> names(browse, R.id.loc_recycler).contains(folder.getName()));
        assertTrue(!browse.isFinishing());
        browse.findViewById(R.id.iv_search).performClick();
        Intent query = shadowOf(browse).getNextStartedActivity();
        assertEquals(QueryActivity.class.getName(), query.getComponent().getClassName());
        // The browser opens the search with choice_mode 1 and closes itself.
        assertEquals(1, query.getIntExtra("choice_mode", 0));
        assertTrue(browse.isFinishing());
    }

    @Test
    public void theArchiveListFiltersByName() throws Exception {
        // The list shows only archives: both archives appear, and alpha.txt never does.
        folder(UnarchiveFileListActivity.ROOT_DIR_PATH, "alpha-backup.zip", "beta.7z", "alpha.txt");
        UnarchiveFileListActivity list = Robolectric.buildActivity(UnarchiveFileListActivity.class).setup().get();
        AppStart.waitFor(() -> list.isReady);
        assertTrue(names(list, R.id.recycler_view).containsAll(Arrays.asList("alpha-backup.zip", "beta.7z")));
        assertTrue(!names(list, R.id.recycler_view).contains("alpha.txt"));

        list.findViewById(R.id.iv_search).performClick();
        ((SearchView) list.findViewById(R.id.search_view)).setQuery("alpha", false);
        // "alpha" leaves only alpha-backup.zip; the empty query after it brings the rest back.
        AppStart.waitFor(() -> names(list, R.id.recycler_view).equals(Arrays.asList("alpha-backup.zip")));
        ((SearchView) list.findViewById(R.id.search_view)).setQuery("", false);
        AppStart.waitFor(() -> names(list, R.id.recycler_view).contains("beta.7z"));
    }

    @Test
    public void aRenamedArchiveOpensInPreviewUnderItsNewPath() throws Exception {
        File folder = folder(UnarchiveFileListActivity.ROOT_DIR_PATH, "old-name.zip");
        UnarchiveFileListActivity list = Robolectric.buildActivity(UnarchiveFileListActivity.class).setup().get();
        AppStart.waitFor(() -> list.isReady);
        DocumentModel model = list.mTargetFiles.stream().filter(d -> d.getDocumentName().equals("old-name.zip")).findFirst().get();
        // The "more" click goes straight to the adapter's listener with position 0 and no view,
        // opening the menu dialog for that model.
        list.mAdapter.getOnItemViewClickListener().onMoreItemClick(0, model, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_newName)).setText("new-name.zip");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();

        // After the commit, the row is found under its new name, and its path must stay in the
        // same folder.
        ShadowActivity.IntentForResult preview = tapRow(list, R.id.recycler_view, "new-name.zip");
        assertEquals(new File(folder, "new-name.zip").getPath(), preview.intent.getStringExtra("filepath"));
    }

    @Test
    public void searchFindsAFileByPartOfItsNameAndOpensItInPreview() throws Exception {
        File folder = folder(QueryActivity.DEFAULT_ROOT_DIR, "holiday-photos.zip", "other.txt");
        QueryActivity query = openQuery(1);
        // "day-pho" lies in the middle of "holiday-photos.zip", so the search matches any part of
        // a name, not just its start.
        List<DocumentModel> found = search(query, "day-pho");
        assertEquals(1, found.size());
        assertEquals(new File(folder, "holiday-photos.zip").getPath(), found.get(0).getDocumentPath());

        ListView listView = query.findViewById(R.id.list_view);
        // Position 0 checks the first found row; tv_handle then opens it in PreviewActivity.
        listView.performItemClick(null, 0, 0);
        query.findViewById(R.id.tv_handle).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(query).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals("holiday-photos.zip", preview.intent.getStringExtra("filename"));

        // a saved extraction closes the search and tells its caller
        shadowOf(query).receiveResult(preview.intent, Activity.RESULT_OK, preview.intent);
        assertTrue(query.isFinishing());
        assertTrue(shadowOf(query).getResultIntent().getBooleanExtra("preview_key", false));
    }

    @Test
    public void nothingPickedIsRefusedAndNoMatchShowsTheEmptyView() throws Exception {
        folder(QueryActivity.DEFAULT_ROOT_DIR, "report.txt");
        QueryActivity query = openQuery(1);
        assertEquals(1, search(query, "report").size());
        query.findViewById(R.id.tv_handle).performClick();
        assertEquals(query.getString(R.string.toast_selfile), ShadowToast.getTextOfLatestToast());
        // With nothing checked, the handle button only shows the toast and starts nothing.
        assertEquals(null, shadowOf(query).getNextStartedActivity());

        // A query with no match leaves the list empty and shows empty_view.
        assertEquals(0, search(query, "no-such-name").size());
        assertEquals(View.VISIBLE, query.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void clearingTheSearchTextDropsThePicks() throws Exception {
        folder(QueryActivity.DEFAULT_ROOT_DIR, "gone-pick.txt");
        // Mode 2 is the multiple mode. Clearing the text below empties the list and drops the
        // checked row, so the handle button then refuses.
        QueryActivity query = openQuery(2);
        assertEquals(1, search(query, "gone-pick").size());
        ListView listView = query.findViewById(R.id.list_view);
        listView.performItemClick(null, 0, 0);
        ((SearchView) query.findViewById(R.id.search_view)).setQuery("", false);
        AppStart.waitFor(() -> listView.getCount() == 0);

        query.findViewById(R.id.tv_handle).performClick();
        assertEquals(query.getString(R.string.toast_selfile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTwoFoundFilesWhenOneFailsDropsTheOtherFromTheList() throws Exception {
        folder(QueryActivity.DEFAULT_ROOT_DIR, "drop-one.txt", "drop-two.txt");
        QueryActivity query = openQuery(2);
        List<DocumentModel> found = search(query, "drop-");
        ListView listView = query.findViewById(R.id.list_view);
        listView.performItemClick(null, 0, 0);
        listView.performItemClick(null, 1, 1);
        // The second file is removed from disk first, so doDelete fails for it and succeeds for
        // the other.
        new File(found.get(1).getDocumentPath()).delete();
        query.doDelete(found);

        AppStart.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("删除失败"));
        // After the partial failure, one row is left and no row stays checked.
        assertEquals(1, listView.getCount());
        assertEquals(0, listView.getCheckedItemCount());
    }

    @Test
    public void multipleModeCompressesThePicksThroughTheTypeScreen() throws Exception {
        // The archive is written to external storage, which is marked mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder(QueryActivity.DEFAULT_ROOT_DIR, "part-one.txt", "part-two.txt");
        QueryActivity query = openQuery(2);
        assertEquals(2, search(query, "part-").size());
        ListView listView = query.findViewById(R.id.list_view);
        listView.performItemClick(null, 0, 0);
        listView.performItemClick(null, 1, 1);
        query.findViewById(R.id.tv_handle).performClick();
        ShadowActivity.IntentForResult type = shadowOf(query).getNextStartedActivityForResult();
        assertEquals(SelCompressTypeActivity.class.getName(), type.intent.getComponent().getClassName());

        String name = "picked" + System.nanoTime();
        // Gives the answer the type screen would: the archive name, the type "zip" and isjiami
        // false. nanoTime keeps the name unique.
        Intent answer = new Intent().putExtra("filename", name).putExtra("seltype", "zip").putExtra("isjiami", false);
        shadowOf(query).receiveResult(type.intent, Activity.RESULT_OK, answer);
        AppStart.waitFor(query::isFinishing);
        assertEquals(query.getString(R.string.msg_ret_compress_success), ShadowToast.getTextOfLatestToast());
        // The zip is checked with the 7z tool's listing, which must exit with 0 and name both
        // files.
        Process list = new ProcessBuilder("/usr/bin/7z", "l", MyFilePath.packTempPath + name + ".zip").start();
        // The output is read to the end before waitFor, so the process cannot block on a full
        // output pipe.
        String listing = new String(readAll(list), StandardCharsets.UTF_8);
        assertEquals(0, list.waitFor());
        assertTrue(listing, listing.contains("part-one.txt") && listing.contains("part-two.txt"));
    }

    // ----------------------------------------------------------------------------------------

    /** A new folder under root with small files of the given names. */
    private static File folder(String root, String... names) throws IOException {
        // Makes the root if it is missing. createTempDirectory then gives a new "found…" folder on
        // every call, and each file holds "data of " plus its name, so no file is empty.
        new File(root).mkdirs();
        File folder = Files.createTempDirectory(new File(root).toPath(), "found").toFile();
        for (String name : names) {
            Files.write(new File(folder, name).toPath(), ("data of " + name).getBytes(StandardCharsets.UTF_8));
        }
        return folder;
    }

    /** The search screen as LocalUnarchiveFileListActivity opens it. */
    private static QueryActivity openQuery(int choiceMode) {
        // 1 is passed where one file is picked, and 2 in the tests that pick several.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class).putExtra("choice_mode", choiceMode);
        return Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
    }

    /** Types the text into the search field and returns the files the list then holds. */
    private static List<DocumentModel> search(QueryActivity query, String text) {
        ((SearchView) query.findViewById(R.id.search_view)).setQuery(text, false);
        ListView listView = query.findViewById(R.id.list_view);
        List<DocumentModel> found = new ArrayList<>();
        // The found list is refilled on every poll and its last state is returned. The wait ends
        // once loading_view is hidden and either every listed name contains the text or empty_view
        // shows. Leftover rows from an earlier query that lack the text keep it waiting.
        AppStart.waitFor(() -> {
            found.clear();
            for (int i = 0; i < listView.getCount(); i++) {
                found.add((DocumentModel) listView.getItemAtPosition(i));
            }
            boolean matching = !found.isEmpty() && found.stream().allMatch(d -> d.getDocumentName().contains(text));
            return query.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE
                    && (matching || query.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        });
        return found;
    }

    private static byte[] readAll(Process process) throws IOException {
        return process.getInputStream().readAllBytes();
    }
}
