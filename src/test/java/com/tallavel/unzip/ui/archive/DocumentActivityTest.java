/*
 * Drives DocumentActivity on its own: each run writes nine small files into a fresh folder under
 * the scan root, waits for the scan, then works through the filter tabs, share, delete and move.
 * Other files may already sit under that root, so mine() and check() only count rows whose path
 * lies in this run's folder. The actions act on the adapter's selectedModels, which check() fills
 * by tapping rows, so every action test calls check() first.
 */
package com.tallavel.unzip.ui.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;

import com.tallavel.unzip.AppStart;
import com.tallavel.unzip.R;
import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.ui.SelMoveFileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** DocumentActivity as ImportActivity opens it: the scan, its filter tabs, share, delete and move. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    String dir;
    DocumentActivity documents;

    @Before
    public void scan() throws Exception {
        // The nanoTime suffix keeps this run's files apart from files that earlier runs left under
        // the same root.
        dir = DocumentActivity.ROOT_DIR_PATH + "/docs_" + System.nanoTime();
        for (String name : new String[]{"report.pdf", "SCAN.PDF", "slides.pptx", "letter.doc", "sheet.xls",
                "notes.txt", "page.html", "photo.png", "empty.txt"}) {
            // empty.txt is written as a zero-byte file. Neither it nor photo.png appears in any of
            // the tab lists expected below.
            ImportActivityTest.write(dir + "/" + name, name.equals("empty.txt") ? "" : "content of " + name);
        }
        documents = Robolectric.buildActivity(DocumentActivity.class, new Intent()).setup().get();
        // The scan finishes after setup, so mTargetFiles is only read once isReady is set.
        AppStart.waitFor(() -> documents.isReady);
    }

    @Test
    public void tabsShowTheDocumentsOfTheirType() {
        TabLayout tabs = documents.findViewById(R.id.tab_layout);
        // Each string is one tab's names in TreeSet order. "SCAN.PDF" sorts before "letter.doc"
        // because 'S' (83) comes before 'l' (108). Tab 1 holds both report.pdf and SCAN.PDF, so
        // the PDF filter ignores case.
        String[] expected = {
                "SCAN.PDF letter.doc notes.txt page.html report.pdf sheet.xls slides.pptx",
                "SCAN.PDF report.pdf", "slides.pptx", "letter.doc", "sheet.xls", "notes.txt", "page.html"};
        // Tabs are walked from last to first. Tab 0 starts selected, and selecting the selected
        // tab again only counts as a reselection, so going backwards makes each select() a real
        // change, tab 0 included.
        for (int tab = expected.length - 1; tab >= 0; tab--) {
            tabs.getTabAt(tab).select();
            assertEquals(tabs.getTabAt(tab).getText().toString(), expected[tab], String.join(" ", mine()));
        }
    }

    @Test
    public void shareHandsTheCheckedDocumentsToTheChooser() throws Exception {
        // Robolectric keeps the app's static paths from the first test but gives each test its own
        // storage, and FileProvider keeps the roots it read first: line them up as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(DocumentActivity.ROOT_DIR_PATH));
        // sCache is FileProvider's static cache of path roots. Clearing it makes the next URI be
        // built from the storage directory set just above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        check("report.pdf", "notes.txt");
        documents.findViewById(R.id.ll_share).performClick();

        Intent send = shadowOf(documents).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> names = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            // Keeps only the text after any slash left in the last segment, so just the file names
            // are compared and the order of the URIs does not matter.
            names.add(uri.getLastPathSegment().replaceAll(".*/", ""));
        }
        assertEquals(new TreeSet<>(List.of("report.pdf", "notes.txt")), new TreeSet<>(names));
    }

    @Test
    public void deleteAsksThenRemovesTheFiles() {
        check("sheet.xls");
        documents.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        AppStart.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(dir, "sheet.xls").exists());
        assertFalse(mine().contains("sheet.xls"));
        assertTrue(documents.isFinishing());
    }

    @Test
    public void moveCopiesIntoTheChosenFolderThenRemovesTheSources() {
        check("letter.doc", "page.html");
        documents.findViewById(R.id.ll_move).performClick();
        // Move first asks SelMoveFileActivity for a folder. Instead of driving that screen, the
        // test answers for it with the target path in "selpath".
        ShadowActivity.IntentForResult toFolder = shadowOf(documents).getNextStartedActivityForResult();
        assertEquals(SelMoveFileActivity.class.getName(), toFolder.intent.getComponent().getClassName());
        File target = new File(dir, "kept");
        target.mkdirs();
        shadowOf(documents).receiveResult(toFolder.intent, Activity.RESULT_OK,
                new Intent().putExtra("selpath", target.getPath()));

        AppStart.waitFor(() -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(target, "letter.doc").isFile());
        assertTrue(new File(target, "page.html").isFile());
        assertFalse(new File(dir, "letter.doc").exists());
        assertFalse(new File(dir, "page.html").exists());
    }

    @Test
    public void moveThatFailsForOneFileKeepsItsSource() {
        check("letter.doc", "page.html");
        // The names come from selectedModels, so "failing" is whichever file was selected first,
        // not necessarily letter.doc.
        String failing = documents.mDocumentAdapter.selectedModels.get(0).getDocumentName();
        String copied = documents.mDocumentAdapter.selectedModels.get(1).getDocumentName();
        File target = new File(dir, "kept");
        // A directory already holding the first file's name in the target means that file cannot
        // be written there. Its move fails while the second file still copies.
        new File(target, failing).mkdirs();
        documents.moveDocument(documents.mDocumentAdapter.selectedModels, target.getPath());

        // The pattern accepts either the success toast or a per-file failure toast. The file
        // checks below decide the outcome.
        AppStart.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("移动成功|文件 .* 移动失败.*"));
        assertTrue(new File(target, copied).isFile());
        assertTrue(new File(dir, failing).isFile());
    }

    /** Names of this test's documents in the list shown, sorted. */
    Set<String> mine() {
        Set<String> names = new TreeSet<>();
        for (DocumentModel model : documents.mTargetFiles) {
            if (new File(model.getDocumentPath()).getParent().equals(dir)) {
                names.add(model.getDocumentName());
            }
        }
        return names;
    }

    /** Taps the rows of these documents. */
    void check(String... names) {
        List<String> wanted = List.of(names);
        // A row's index in mTargetFiles is used as its adapter position. startsWith(dir) skips
        // same-named files in other folders.
        ImportActivityTest.tapRows(documents, R.id.document_recycler_view, documents.mTargetFiles.stream()
                .filter(m -> wanted.contains(m.getDocumentName()) && m.getDocumentPath().startsWith(dir))
                .mapToInt(documents.mTargetFiles::indexOf).toArray());
        // Fails if a tap did not select its row, or if one name matched more than one row.
        assertEquals(names.length, documents.mDocumentAdapter.selectedModels.size());
    }
}
