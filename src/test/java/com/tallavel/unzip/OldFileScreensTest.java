/*
 * Robolectric tests that start the app's file screens with the same intent extras their callers
 * use, then check files on disk, toasts, shown list rows and activity results. Shared helpers
 * write files, build zip4j archives, start activities through a controller, find shown
 * RecyclerView rows by their text and pack key/value extras into an intent. Child screens are
 * never run: each test takes the intent a screen started and feeds back a hand-built result with
 * receiveResult. Tests share the static MyFilePath folders, and the two that point packTempPath at
 * a plain file restore it in a finally block.
 */
package com.tallavel.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import com.tallavel.unzip.util.MyFilePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** The file screens of another version (top-level classes), started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class OldFileScreensTest {

    /**
     * Writes text as UTF-8, creating missing parent folders and replacing any existing content;
     * returning the file lets callers write and keep it in one expression.
     */
    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** A zip of one text file, encrypted when a password is given. */
    static File zip(String name, String password) throws Exception {
        // nanoTime keeps the source folder unique, so files from earlier runs never end up in the
        // archive.
        File dir = new File(MyFilePath.rootPath, "src_" + System.nanoTime());
        // "hello" is 5 bytes, the length the preview tests assert for the extracted file.
        write(new File(dir, "note.txt"), "hello");
        File zip = new File(MyFilePath.packPath, name);
        zip.getParentFile().mkdirs();
        ZipParameters p = new ZipParameters();
        // Without the root folder the entry is stored as note.txt at the top of the archive rather
        // than under the src_ folder name.
        p.setIncludeRootFolder(false);
        // A null password gives a plain archive; otherwise every entry is encrypted with standard
        // zip encryption.
        if (password != null) {
            p.setEncryptFiles(true);
            p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            p.setPassword(password);
        }
        new ZipFile(zip).addFolder(dir.getPath(), p);
        return zip;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // The condition is already true, so this call does no more than whatever waitFor does
        // before its first check.
        AppStart.waitFor(() -> true);
        return c.get();
    }

    /** The shown row of a RecyclerView whose texts contain the given text. */
    static View row(RecyclerView list, String text) {
        // Only rows currently attached to the RecyclerView are searched, not every adapter item. A
        // null result means no shown row matches, which tests use to prove a row is gone. The
        // match is a substring test on all of a row's texts, so "a.txt" would also match a row
        // named "ba.txt".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String texts(View v) {
        // Collects every TextView's text depth-first, each followed by a newline; a row holding
        // "a.txt" and "3B" gives "a.txt\n3B\n". Views that are neither TextView nor ViewGroup add
        // nothing.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString() + "\n";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    static Intent extras(Class<?> type, String... pairs) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        // Pairs are read as key, value, key, value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key. With no pairs the intent only names the
        // component.
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }

    @Test
    public void previewExtractsAZipAndListsItThenSavesIt() throws Exception {
        // Unencrypted, so the preview extracts at once without asking for a password.
        File zip = zip("photos.zip", null);
        PreviewActivity preview = start(PreviewActivity.class,
                extras(PreviewActivity.class, "filename", "photos.zip", "filepath", zip.getPath()));
        RecyclerView list = preview.findViewById(R.id.pre_recycler);
        // The row appears only after extraction, so the output file can be checked straight after.
        AppStart.waitFor(() -> row(list, "note.txt") != null);
        // The extracted file lands under a folder named after the archive without its extension.
        File out = new File(MyFilePath.unpackPath, "photos/note.txt");
        assertEquals(5, out.length());

        // pre_foot keeps the extraction: the screen finishes with RESULT_OK and the extracted file
        // stays.
        preview.findViewById(R.id.pre_foot).performClick();
        AppStart.waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(out.exists());
    }

    @Test
    public void previewOfABrokenArchiveSaysSoAndCloses() throws Exception {
        // Plain text under an archive name, so opening it has to fail.
        File broken = write(new File(MyFilePath.packPath, "broken.7z"), "not an archive");
        PreviewActivity preview = start(PreviewActivity.class,
                extras(PreviewActivity.class, "filename", "broken.7z", "filepath", broken.getPath()));
        // The screen closes itself after showing the failure toast.
        AppStart.waitFor(preview::isFinishing);
        assertEquals("解压失败，非有效的压缩文件或者文件已损坏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewAsksForThePasswordOfAnEncryptedZip() throws Exception {
        File zip = zip("secret.zip", "1234");
        PreviewActivity preview = start(PreviewActivity.class,
                extras(PreviewActivity.class, "filename", "secret.zip", "filepath", zip.getPath()));
        // The encrypted archive makes the screen show a password dialog at start, before anything
        // is extracted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.etv_password);

        password.setText("9999");
        dialog.findViewById(R.id.btn_queding).performClick();
        AppStart.waitFor(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves nothing extracted, and the same dialog is used again for the
        // second try.
        assertFalse(new File(MyFilePath.unpackPath, "secret/note.txt").exists());

        password.setText("1234");
        dialog.findViewById(R.id.btn_queding).performClick();
        // The right password extracts into unpackPath/secret and closes the screen.
        AppStart.waitFor(preview::isFinishing);
        assertEquals("解压成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, new File(MyFilePath.unpackPath, "secret/note.txt").length());
    }

    @Test
    public void upActivityBrowsesPicksAndCompressesTheChoice() throws Exception {
        // A fresh folder per run, so the two files are the only entries listed in it.
        File dir = new File(MyFilePath.rootPath, "browse_" + System.nanoTime());
        write(new File(dir, "a.txt"), "aaa");
        write(new File(dir, "b.txt"), "bbb");
        // External storage is reported mounted before the screen starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        UpActivity up = start(UpActivity.class, extras(UpActivity.class));
        RecyclerView list = up.findViewById(R.id.loc_recycler);
        AppStart.waitFor(() -> row(list, dir.getName()) != null);
        // Clicking a folder row opens it; tv_path then shows the opened folder's full path.
        row(list, dir.getName()).performClick();
        AppStart.waitFor(() -> row(list, "a.txt") != null);
        assertEquals(dir.getPath(), ((TextView) up.findViewById(R.id.tv_path)).getText().toString());

        up.findViewById(R.id.ll_compress).performClick();
        // Compressing with nothing picked only shows a toast.
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());
        // navi_rightBtn switches to edit mode, where a row click picks the file instead of opening
        // it.
        up.findViewById(R.id.navi_rightBtn).performClick();
        row(list, "a.txt").performClick();
        row(list, "b.txt").performClick();
        up.findViewById(R.id.ll_compress).performClick();
        // The compress-type screen is not run; the test answers for it with receiveResult.
        Intent asked = shadowOf(up).getNextStartedActivity();
        assertEquals(SelCompressTypeActivity.class.getName(), asked.getComponent().getClassName());

        // The extras SelCompressTypeActivity returns: a name without extension and the type.
        Intent answer = new Intent().putExtra("filename", "picked").putExtra("seltype", "zip");
        shadowOf(up).receiveResult(asked, Activity.RESULT_OK, answer);
        AppStart.waitFor(up::isFinishing);
        // The archive goes to packTempPath as the filename plus the chosen type's extension.
        File out = new File(MyFilePath.packTempPath, "picked.zip");
        java.util.List<String> names = new ArrayList<>();
        // getFileHeaders returns a raw list, hence the cast; the collected names double as the
        // assertion message, showing what the archive held.
        for (Object h : new ZipFile(out).getFileHeaders()) {
            names.add(((net.lingala.zip4j.model.FileHeader) h).getFileName());
        }
        // Entries sit under a folder named after the chosen filename, so picked/a.txt rather than
        // a.txt.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("picked/a.txt", "picked/b.txt")));
    }

    /** UpActivity in edit mode inside a new folder of a.txt and b.txt, with a.txt picked. */
    static UpActivity upWithAPick() throws IOException {
        File dir = new File(MyFilePath.rootPath, "browse_" + System.nanoTime());
        write(new File(dir, "a.txt"), "aaa");
        write(new File(dir, "b.txt"), "bbb");
        UpActivity up = start(UpActivity.class, extras(UpActivity.class));
        RecyclerView list = up.findViewById(R.id.loc_recycler);
        AppStart.waitFor(() -> row(list, dir.getName()) != null);
        row(list, dir.getName()).performClick();
        AppStart.waitFor(() -> row(list, "a.txt") != null);
        up.findViewById(R.id.navi_rightBtn).performClick();
        // b.txt stays unpicked, so the move test can check that it remains listed.
        row(list, "a.txt").performClick();
        return up;
    }

    @Test
    public void upActivityReportsAnArchiveItCouldNotWrite() throws Exception {
        // Saved so the finally block can restore it; MyFilePath fields are static and shared by
        // every test.
        String packTempPath = MyFilePath.packTempPath;
        // A plain file followed by "/" serves as the temp folder; nothing can be created beneath a
        // file, so writing the archive fails.
        MyFilePath.packTempPath = write(new File(MyFilePath.rootPath, "blocker"), "x") + "/";
        try {
            // zip with a password, and rar.
            for (String type : new String[]{"zip", "rar"}) {
                // Each pass builds a new UpActivity in a new folder; the blocker file is just
                // rewritten.
                UpActivity up = upWithAPick();
                up.findViewById(R.id.ll_compress).performClick();
                // isjiami is true only for zip, so the rar pass writes without encryption.
                Intent answer = new Intent().putExtra("filename", "picked_" + type).putExtra("seltype", type)
                        .putExtra("isjiami", type.equals("zip")).putExtra("password", "1234");
                shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK, answer);
                AppStart.waitFor(up::isFinishing);
                // Both types must end with the same msg_ret_fault toast and a finished screen.
                assertEquals(up.getString(R.string.msg_ret_fault), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            MyFilePath.packTempPath = packTempPath;
        }
    }

    @Test
    public void upActivityMoveTakesTheMovedFileOffTheList() throws Exception {
        File target = new File(MyFilePath.rootPath, "moved_" + System.nanoTime());
        target.mkdirs();
        UpActivity up = upWithAPick();
        RecyclerView list = up.findViewById(R.id.loc_recycler);
        // moveClick is public and called directly; it starts the folder chooser whose result is
        // fed back next.
        up.moveClick();
        // selpath is the key SelMoveFileActivity returns, as its own test asserts.
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selpath", target.getPath()));
        AppStart.waitFor(() -> up.getString(R.string.filemove_success).equals(ShadowToast.getTextOfLatestToast()));
        // Only the picked a.txt moves; the list drops its row and keeps b.txt.
        assertTrue(new File(target, "a.txt").exists());
        assertEquals(null, row(list, "a.txt"));
        assertTrue(row(list, "b.txt") != null);
    }

    @Test
    public void queryFindsAFileByNameAndOpensItsPreview() throws Exception {
        File dir = new File(MyFilePath.rootPath, "query_" + System.nanoTime());
        // The hit sits one folder down, so the scan has to descend into subfolders; notes.txt
        // gives it a file that does not contain the query.
        File hit = write(new File(dir, "inner/budget_2020.zip"), "x");
        write(new File(dir, "notes.txt"), "y");
        Intent intent = extras(QueryActivity.class, "query_path", dir.getPath());
        // With choice_mode 1, tv_handle opens the checked file in PreviewActivity; the choice_mode
        // 2 test gets the compress-type chooser instead.
        QueryActivity query = start(QueryActivity.class, intent.putExtra("choice_mode", 1));
        android.widget.ListView list = query.findViewById(R.id.list_view);
        ((android.support.v7.widget.SearchView) query.findViewById(R.id.search_view)).setQuery("budget", true);
        // Typing and submitting both start a scan (another version's way), so wait for the hit.
        AppStart.waitFor(() -> list.getAdapter().getCount() > 0);

        // Position 0 is the first hit; it is checked, not clicked.
        list.setItemChecked(0, true);
        query.findViewById(R.id.tv_handle).performClick();
        Intent preview = shadowOf(query).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the full path of the file found.
        assertEquals(hit.getPath(), preview.getStringExtra("filepath"));
    }

    @Test
    public void documentsAreListedAndTheChoiceGoesBackToCompress() throws Exception {
        // The screen scans the device storage itself.
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "docs_" + System.nanoTime());
        // Two document types at different depths and one image, so the list shows both recursion
        // and filtering by type.
        File pdf = write(new File(dir, "plan.pdf"), "pdf");
        File doc = write(new File(dir, "deep/letter.doc"), "doc");
        write(new File(dir, "photo.jpg"), "jpg");
        DocumentActivity docs = start(DocumentActivity.class, extras(DocumentActivity.class));
        RecyclerView list = docs.findViewById(R.id.document_recycler_view);
        AppStart.waitFor(() -> row(list, "plan.pdf") != null && row(list, "letter.doc") != null);
        // The jpg stays out of the list.
        assertEquals(null, row(list, "photo.jpg"));
        // Once documents are found, status_view shows the list itself rather than another of its
        // child views.
        assertEquals(list, ((android.widget.ViewAnimator) docs.findViewById(R.id.status_view)).getCurrentView());

        // Click order sets the order of select_documents: pdf first, then doc.
        row(list, "plan.pdf").performClick();
        row(list, "letter.doc").performClick();
        docs.findViewById(R.id.ll_compress).performClick();
        // ll_compress does not compress here; it finishes with the picked paths for the caller to
        // compress.
        assertTrue(docs.isFinishing());
        assertEquals(Arrays.asList(pdf.getPath(), doc.getPath()),
                shadowOf(docs).getResultIntent().getStringArrayListExtra("select_documents"));
    }

    @Test
    public void queryReportsARarItCouldNotWrite() throws Exception {
        File dir = new File(MyFilePath.rootPath, "query_" + System.nanoTime());
        write(new File(dir, "budget.txt"), "x");
        String packTempPath = MyFilePath.packTempPath;
        // Same blocker file as the UpActivity test, here on the rar path of QueryActivity.
        MyFilePath.packTempPath = write(new File(MyFilePath.rootPath, "blocker"), "x") + "/";
        try {
            Intent intent = extras(QueryActivity.class, "query_path", dir.getPath());
            // choice_mode 2 makes tv_handle start the compress-type chooser instead of a preview.
            QueryActivity query = start(QueryActivity.class, intent.putExtra("choice_mode", 2));
            android.widget.ListView list = query.findViewById(R.id.list_view);
            ((android.support.v7.widget.SearchView) query.findViewById(R.id.search_view)).setQuery("budget", true);
            AppStart.waitFor(() -> list.getAdapter().getCount() > 0);
            list.setItemChecked(0, true);
            query.findViewById(R.id.tv_handle).performClick();
            Intent answer = new Intent().putExtra("filename", "picked").putExtra("seltype", "rar");
            shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivity(), Activity.RESULT_OK, answer);
            AppStart.waitFor(query::isFinishing);
            // The failed write ends in the msg_ret_fault toast and a finished screen.
            assertEquals(query.getString(R.string.msg_ret_fault), ShadowToast.getTextOfLatestToast());
        } finally {
            MyFilePath.packTempPath = packTempPath;
        }
    }

    @Test
    public void documentsDeleteTakesTheDeletedOneOffWhenAnotherFails() throws Exception {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "docs_" + System.nanoTime());
        // gone.pdf is picked while it still exists and removed from disk before the delete runs.
        File gone = write(new File(dir, "gone.pdf"), "g");
        write(new File(dir, "kept.pdf"), "k");
        DocumentActivity docs = start(DocumentActivity.class, extras(DocumentActivity.class));
        RecyclerView list = docs.findViewById(R.id.document_recycler_view);
        AppStart.waitFor(() -> row(list, "gone.pdf") != null && row(list, "kept.pdf") != null);
        row(list, "gone.pdf").performClick();
        row(list, "kept.pdf").performClick();
        // Deleted by another app meanwhile, so deleting it here fails.
        gone.delete();
        docs.findViewById(R.id.ll_delete).performClick();
        // yes confirms the dialog that ll_delete opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Matched as a substring, since the toast may carry more than that text.
        AppStart.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("删除失败"));
        // The condition is already true, so this call only does whatever waitFor does before its
        // first check, ahead of the row check below.
        AppStart.waitFor(() -> true);
        // kept.pdf, which was deleted, leaves the list even though the other deletion failed.
        assertEquals(null, row(list, "kept.pdf"));
    }

    @Test
    public void documentsMovedElsewhereAreListedUnderTheirNewPath() throws Exception {
        File root = android.os.Environment.getExternalStorageDirectory();
        File doc = write(new File(root, "docs_" + System.nanoTime() + "/plan.pdf"), "p");
        File target = new File(root, "docs_to_" + System.nanoTime());
        target.mkdirs();
        DocumentActivity docs = start(DocumentActivity.class, extras(DocumentActivity.class));
        RecyclerView list = docs.findViewById(R.id.document_recycler_view);
        AppStart.waitFor(() -> row(list, "plan.pdf") != null);
        row(list, "plan.pdf").performClick();
        docs.findViewById(R.id.ll_move).performClick();
        shadowOf(docs).receiveResult(shadowOf(docs).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selpath", target.getPath()));
        AppStart.waitFor(() -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));
        // The document no longer exists at its old path after the move.
        assertFalse(doc.exists());
        docs.findViewById(R.id.ll_compress).performClick();
        // The returned paths come from the updated list, so the moved document is reported at
        // target/plan.pdf.
        assertEquals(Arrays.asList(new File(target, "plan.pdf").getPath()),
                shadowOf(docs).getResultIntent().getStringArrayListExtra("select_documents"));
    }

    @Test
    public void documentsMoveKeepsAFileWhoseCopyFailed() throws Exception {
        File root = android.os.Environment.getExternalStorageDirectory();
        // One nanoTime for all folders, so docs_x and docs_y belong to the same run.
        long n = System.nanoTime();
        File here = new File(root, "docs_x" + n);
        // The middle file already sits in the target folder, so its copy fails.
        File[] files = {write(new File(root, "docs_y" + n + "/b.pdf"), "b"),
                write(new File(here, "a.pdf"), "a"), write(new File(root, "docs_y" + n + "/c.pdf"), "c")};
        DocumentActivity docs = start(DocumentActivity.class, extras(DocumentActivity.class));
        RecyclerView list = docs.findViewById(R.id.document_recycler_view);
        AppStart.waitFor(() -> row(list, "a.pdf") != null && row(list, "b.pdf") != null && row(list, "c.pdf") != null);
        // Picked in array order b, a, c, which puts the failing one in the middle of the
        // selection.
        for (File file : files) {
            row(list, file.getName()).performClick();
        }
        docs.findViewById(R.id.ll_move).performClick();
        // The target is docs_x, the folder a.pdf is already in.
        shadowOf(docs).receiveResult(shadowOf(docs).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selpath", here.getPath()));
        // Waits for any toast containing the text shared by the move toasts, whatever the outcome.
        AppStart.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("移动"));
        // a.pdf survives; a failed copy does not delete its source.
        assertTrue(files[1].exists());
    }

    @Test
    public void compressTypeOffersVipForMoreTypesAndReturnsTheChoice() {
        SelCompressTypeActivity type = start(SelCompressTypeActivity.class, extras(SelCompressTypeActivity.class));
        EditText password = type.findViewById(R.id.etv_password);
        // The password field keeps the text input class and masks what is typed.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        RecyclerView grid = type.findViewById(R.id.select_rl);
        // Grid position 2 is a type offered through VIP: clicking it opens a dialog whose
        // btn_start_vip starts VipActivity.
        grid.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start_vip).performClick();
        Intent vip = shadowOf(type).getNextStartedActivity();
        assertEquals(com.tallavel.unzip.vip.VipActivity.class.getName(), vip.getComponent().getClassName());

        // Position 1 is the rar type, as the seltype assertion shows.
        grid.getChildAt(1).performClick();
        ((EditText) type.findViewById(R.id.select_edittext)).setText("mine");
        type.findViewById(R.id.select_combtn).performClick();
        // select_combtn returns the typed name, without extension, and the chosen type with
        // RESULT_OK.
        assertTrue(type.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
        assertEquals("mine", shadowOf(type).getResultIntent().getStringExtra("filename"));
        assertEquals("rar", shadowOf(type).getResultIntent().getStringExtra("seltype"));
    }

    @Test
    public void moveTargetIsTheFolderBrowsedTo() throws Exception {
        File dir = new File(MyFilePath.rootPath, "target_" + System.nanoTime());
        // inner makes the folder non-empty, so a row shows once the folder is opened.
        new File(dir, "inner").mkdirs();
        SelMoveFileActivity move = start(SelMoveFileActivity.class, extras(SelMoveFileActivity.class));
        RecyclerView list = move.findViewById(R.id.loc_recycler);
        AppStart.waitFor(() -> row(list, dir.getName()) != null);
        row(list, dir.getName()).performClick();
        AppStart.waitFor(() -> row(list, "inner") != null);
        // The right button picks the folder being browsed, not a row in it: selpath is dir, not
        // dir/inner.
        move.findViewById(R.id.navi_rightBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertEquals(dir.getPath(), shadowOf(move).getResultIntent().getStringExtra("selpath"));
    }

    @Test
    public void importScreenOpensTheOldDocumentAndStorageChoosers() {
        // Started with the activity helper, whose type bound requires an Activity, so
        // ImportFragment is an Activity here despite its name.
        com.tallavel.unzip.fragment.ImportFragment importer = start(com.tallavel.unzip.fragment.ImportFragment.class,
                extras(com.tallavel.unzip.fragment.ImportFragment.class));
        importer.findViewById(R.id.import_word).performClick();
        // import_word starts the document chooser, import_allfile the storage browser.
        assertEquals(DocumentActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        importer.findViewById(R.id.import_allfile).performClick();
        Intent up = shadowOf(importer).getNextStartedActivity();
        assertEquals(UpActivity.class.getName(), up.getComponent().getClassName());
    }

    @Test
    public void importWithAPasswordOfADocumentGoneSinceThePickShowsTheFault() {
        com.tallavel.unzip.fragment.ImportFragment importer = start(com.tallavel.unzip.fragment.ImportFragment.class,
                extras(com.tallavel.unzip.fragment.ImportFragment.class));
        importer.findViewById(R.id.import_word).performClick();
        // Never written, so the path does not exist when the compress step runs.
        File gone = new File(MyFilePath.rootPath, "gone_" + System.nanoTime() + ".pdf");
        // First result: the document chooser's answer, a list holding the missing path.
        shadowOf(importer).receiveResult(shadowOf(importer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_documents", new ArrayList<>(Arrays.asList(gone.getPath()))));
        // Second result: the compress-type chooser's answer asking for an encrypted zip. It goes
        // to the next started intent, which the first result must have started.
        shadowOf(importer).receiveResult(shadowOf(importer).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("filename", "locked").putExtra("seltype", "zip").putExtra("isjiami", true).putExtra("password", "1234"));
        AppStart.waitFor(importer::isFinishing);
        // The missing file ends in a toast and the screen finishing, not in an archive.
        assertEquals("发生致命错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upFragmentSwitchesBetweenThePackAndUnpackFolders() throws Exception {
        write(new File(MyFilePath.packPath, "made.zip"), "z");
        write(new File(MyFilePath.unpackPath, "got/x.txt"), "x");
        // UpFragment is a support Fragment, so a bare FragmentActivity hosts it.
        android.support.v4.app.FragmentActivity host =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.tallavel.unzip.fragment.UpFragment up = new com.tallavel.unzip.fragment.UpFragment();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, up).commitNow();
        RecyclerView list = up.getView().findViewById(R.id.up_recycler);
        // The list starts on packPath, where made.zip was written.
        AppStart.waitFor(() -> row(list, "made.zip") != null);
        // down_compress switches to unpackPath, where the folder got is listed.
        up.getView().findViewById(R.id.down_compress).performClick();
        AppStart.waitFor(() -> row(list, "got") != null);
        // updown is true after the switch to unpackPath.
        assertTrue(up.updown);
    }
}
