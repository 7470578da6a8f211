/*
 * Follows a user from MainActivity's tab 0 add button through ImportActivity to a finished zip.
 * openImport() clicks the fab and builds ImportActivity from the intent it started. pick() taps a
 * source row and returns the intent ImportActivity started for a result; the test builds that
 * picker from the same intent and drives it, and answer() hands the picker's result back.
 * assertArchiveInTab0() confirms the type screen the same way, then checks the zip on disk, its
 * ZipFileBean row and tab 0's list. The field main, built before each test, is where every path
 * starts; the static helpers are also used by DocumentActivityTest.
 */
package com.tallavel.unzip.ui.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavel.unzip.AppStart;
import com.tallavel.unzip.MainActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.constant.PathConstant;
import com.tallavel.unzip.fragment.LocFragment;
import com.tallavel.unzip.greendao.bean.ZipFileBean;
import com.tallavel.unzip.greendao.utils.ZipFileDaoUtils;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.picture_selector.AudioSelectorActivity;
import com.tallavel.unzip.picture_selector.FakeMediaStore;
import com.tallavel.unzip.picture_selector.PictureSelectorActivity;
import com.tallavel.unzip.select_image.ImageGridActivity;
import com.tallavel.unzip.util.MyFilePath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Tab 0's add button, a source's picks, SelCompressTypeActivity and ImportActivity's archive, as a
 * user goes through them from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    MainActivity main;

    @Before
    public void start() {
        // FakeMediaStore is installed before the app starts. Storage is marked mounted and both
        // storage permissions are granted up front, so the screens see readable external storage.
        FakeMediaStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = AppStart.main();
    }

    @Test
    public void twoDocumentsBecomeOneZipInTab0() throws Exception {
        // Written under the document scan root so DocumentActivity lists them. The returned
        // absolute paths are what the row filter below compares against.
        String report = write(DocumentActivity.ROOT_DIR_PATH + "/import_docs/report.pdf", "%PDF-1.4 report");
        String notes = write(DocumentActivity.ROOT_DIR_PATH + "/import_docs/notes.txt", "notes of the meeting");
        ActivityController<ImportActivity> imp = openImport();

        Intent toDocuments = pick(imp, R.id.import_word);
        // Built from the very intent ImportActivity started, so its result can later be matched to
        // that request.
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, toDocuments).setup().get();
        AppStart.waitFor(() -> documents.isReady);
        // Rows are picked by exact path because the scan root may hold other files. Each row's
        // index in mTargetFiles serves as its position.
        tapRows(documents, R.id.document_recycler_view, documents.mTargetFiles.stream()
                .filter(m -> m.getDocumentPath().equals(report) || m.getDocumentPath().equals(notes))
                .mapToInt(documents.mTargetFiles::indexOf).toArray());
        documents.findViewById(R.id.ll_compress).performClick();
        // ll_compress must have finished DocumentActivity with a result; answer() asserts that
        // before passing it on.
        answer(imp, toDocuments, documents);

        assertArchiveInTab0(imp, "report.pdf", "notes.txt");
    }

    @Test
    public void twoPicturesBecomeOneZipInTab0() throws Exception {
        picture("beach.png");
        picture("hills.png");
        // Pictures are checked by tapping the row itself (checkId 0), while the audio picker needs
        // its iv_check view tapped.
        pickTwoMedia(R.id.import_photo, ImageGridActivity.class, 0, "beach.png", "hills.png");
    }

    @Test
    public void twoAudioFilesBecomeOneZipInTab0() throws Exception {
        sound("song.wav");
        sound("talk.wav");
        pickTwoMedia(R.id.import_music, AudioSelectorActivity.class, R.id.iv_check, "song.wav", "talk.wav");
    }

    @Test
    public void aVideoOfTheGalleryBecomesAZipInTab0() throws Exception {
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", 3000);
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "trip.mp4", "video/mp4", 5000);
        pickTwoMedia(R.id.import_video, PictureSelectorActivity.class, 0, "clip.mp4", "trip.mp4");
    }

    @Test
    public void anyLocalFileIsImported() throws Exception {
        // The nanoTime in the name keeps this file distinct from files that earlier runs left
        // under rootPath.
        String plan = write(MyFilePath.rootPath + "/plan_" + System.nanoTime() + ".txt", "the plan");
        ActivityController<ImportActivity> imp = openImport();

        Intent toFiles = pick(imp, R.id.import_allfile);
        // The all-files source opens its list with choice_mode 2.
        assertEquals(2, toFiles.getIntExtra("choice_mode", 0));
        LocalArchiveFileListActivity files = Robolectric.buildActivity(LocalArchiveFileListActivity.class, toFiles).setup().get();
        RecyclerView list = files.findViewById(R.id.loc_recycler);
        List<FileBean> beans = ((LocContentAdapter) list.getAdapter()).getFileBeanList();
        // The list fills in later, so this waits until the adapter's list holds the new file
        // before its position is looked up.
        AppStart.waitFor(() -> beans.stream().anyMatch(b -> b.getFilePath().equals(plan)));
        files.findViewById(R.id.navi_rightBtn).performClick();
        tapRows(files, R.id.loc_recycler, beans.indexOf(beans.stream().filter(b -> b.getFilePath().equals(plan)).findFirst().get()));
        files.findViewById(R.id.ll_compress).performClick();
        answer(imp, toFiles, files);

        assertArchiveInTab0(imp, new File(plan).getName());
    }

    /** Opens a media picker from ImportActivity, checks its two rows (tapping checkId in each) and archives them. */
    void pickTwoMedia(int rowId, Class<? extends Activity> pickerClass, int checkId, String... names) throws IOException {
        ActivityController<ImportActivity> imp = openImport();
        Intent toPicker = pick(imp, rowId);
        Activity picker = Robolectric.buildActivity(pickerClass, toPicker).setup().get();
        // Positions 0 and 1 are the two rows tapped in each picker, with checkId on each when it
        // is not 0.
        FakeMediaStore.tap(picker, R.id.picker_list, checkId, 0, 1);
        picker.findViewById(R.id.picker_confirm).performClick();
        answer(imp, toPicker, picker);

        assertArchiveInTab0(imp, names);
    }

    @Test
    public void aFileOfTheChatAppFolderIsImported() throws Exception {
        String contract = write(PathConstant.WX_DOWNLOAD_DIR_PATH + "/contract.docx", "the contract");
        ActivityController<ImportActivity> imp = openImport();

        Intent toChat = pick(imp, R.id.wx_file);
        // The chat-app source passes its download folder as the first entry of key_search_path.
        assertEquals(PathConstant.WX_DOWNLOAD_DIR_PATH, toChat.getStringArrayListExtra("key_search_path").get(0));
        TencentFileListActivity chat = Robolectric.buildActivity(TencentFileListActivity.class, toChat).setup().get();
        AppStart.waitFor(() -> chat.isReady);
        tapRows(chat, R.id.recycler_view, chat.mTargetFiles.stream()
                .filter(m -> m.getDocumentPath().equals(contract)).mapToInt(chat.mTargetFiles::indexOf).toArray());
        // performClick would fire even on a hidden view, so this checks separately that the
        // compress bar is shown once a file is selected.
        assertTrue(chat.findViewById(R.id.ll_compress).isShown());
        chat.findViewById(R.id.ll_compress).performClick();
        answer(imp, toChat, chat);

        assertArchiveInTab0(imp, "contract.docx");
    }

    @Test
    public void deletingChatAppFilesWhenOneFailsRedrawsTheList() throws Exception {
        write(PathConstant.WX_DOWNLOAD_DIR_PATH + "/memo.docx", "the memo");
        write(PathConstant.WX_DOWNLOAD_DIR_PATH + "/gone.docx", "gone before the delete");
        TencentFileListActivity chat = Robolectric.buildActivity(TencentFileListActivity.class, new Intent()
                .putStringArrayListExtra("key_search_path", new ArrayList<>(List.of(PathConstant.WX_DOWNLOAD_DIR_PATH)))).setup().get();
        AppStart.waitFor(() -> chat.isReady);
        // Row 0's name is kept, then row 1's file is removed from disk before the delete, so that
        // delete fails while row 0's succeeds.
        tapRows(chat, R.id.recycler_view, 0, 1);
        String deleted = chat.mTargetFiles.get(0).getDocumentName();
        new File(chat.mTargetFiles.get(1).getDocumentPath()).delete();
        chat.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        // The rows are read from the views, so this waits for the redraw to drop row 0's name. The
        // screen stays open after the partial failure.
        AppStart.waitFor(() -> !texts(chat.findViewById(R.id.recycler_view)).contains(deleted));
        assertFalse(chat.isFinishing());
    }

    @Test
    public void confirmingWithNothingPickedStartsNoArchive() throws Exception {
        write(DocumentActivity.ROOT_DIR_PATH + "/import_docs/empty_pick.txt", "left alone");
        picture("left.png");
        ActivityController<ImportActivity> imp = openImport();

        // documents: a toast, and the list stays open
        Intent toDocuments = pick(imp, R.id.import_word);
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, toDocuments).setup().get();
        AppStart.waitFor(() -> documents.isReady);
        documents.findViewById(R.id.ll_compress).performClick();
        // toast_selfile is what the compress button shows when no row is checked.
        assertEquals(documents.getString(R.string.toast_selfile), ShadowToast.getTextOfLatestToast());
        assertFalse(documents.isFinishing());

        // pictures and music answer with an empty pick, and ImportActivity waits for another source
        Intent toPictures = pick(imp, R.id.import_photo);
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, toPictures).setup().get();
        grid.findViewById(R.id.picker_confirm).performClick();
        // An empty pick still finishes the picker with a result, which answer() forwards like any
        // other.
        answer(imp, toPictures, grid);
        Intent toMusic = pick(imp, R.id.import_music);
        Activity music = Robolectric.buildActivity(AudioSelectorActivity.class, toMusic).setup().get();
        music.findViewById(R.id.picker_confirm).performClick();
        answer(imp, toMusic, music);

        // nothing opened after the pickers: the newest start left is tab 0's of ImportActivity
        assertEquals(ImportActivity.class.getName(),
                shadowOf(imp.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(imp.get().isFinishing());
    }

    /** Opens ImportActivity the way tab 0's add button does. */
    ActivityController<ImportActivity> openImport() {
        // Keeps the last LocFragment among MainActivity's fragments. Its fab must start
        // ImportActivity, which is then built from that intent.
        LocFragment loc = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocFragment) {
                loc = (LocFragment) fragment;
            }
        }
        loc.getView().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImportActivity.class, intent).setup();
    }

    /** Taps a source row of ImportActivity and returns the intent it opens for a result. */
    static Intent pick(ActivityController<ImportActivity> imp, int rowId) {
        imp.get().findViewById(rowId).performClick();
        // Takes the started-for-result entry off ImportActivity's record. Callers must keep and
        // reuse this exact intent.
        return shadowOf(imp.get()).getNextStartedActivityForResult().intent;
    }

    /** Hands the picker's answer back to ImportActivity. */
    static void answer(ActivityController<ImportActivity> imp, Intent started, Activity picker) {
        // A picker that has not finished has set no final result, so the test stops here rather
        // than forward nothing.
        assertTrue(picker.isFinishing());
        // receiveResult finds the request by the intent ImportActivity started, so `started` must
        // be that very intent. The picker's own code and data go with it unchanged.
        shadowOf(imp.get()).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Confirms SelCompressTypeActivity as opened (zip, named after the first pick), waits for the archive,
     * closes ImportActivity and checks the zip's entries, its ZipFileBean row and tab 0's list.
     */
    void assertArchiveInTab0(ActivityController<ImportActivity> imp, String... entries) throws IOException {
        ShadowActivity.IntentForResult next = shadowOf(imp.get()).getNextStartedActivityForResult();
        assertEquals(SelCompressTypeActivity.class.getName(), next.intent.getComponent().getClassName());
        // The type screen is started with request code 0.
        assertEquals(0, next.requestCode);
        String first = new File(next.intent.getStringExtra("key_compress_name")).getName();
        // The archive is named after the first pick up to its first dot: "report.pdf" gives
        // "report", "plan_123.txt" gives "plan_123", and "a.b.txt" would give only "a".
        String name = first.substring(0, first.indexOf('.'));
        SelCompressTypeActivity type = Robolectric.buildActivity(SelCompressTypeActivity.class, next.intent).setup().get();
        type.findViewById(R.id.ll_select_com).performClick();
        answer(imp, next.intent, type);
        // ImportActivity finishes once the archive is written. It is then taken through pause,
        // stop and destroy, as a closed screen would be.
        AppStart.waitFor(() -> imp.get().isFinishing());
        imp.pause().stop().destroy();

        File zip = new File(MyFilePath.packTempPath + name + ".zip");
        assertTrue(zip.getPath(), zip.isFile());
        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            // Directory entries are skipped and each entry keeps only its base name, so the picks
            // match whatever folders they were stored under.
            file.stream().filter(e -> !e.isDirectory()).forEach(e -> names.add(new File(e.getName()).getName()));
        }
        for (String entry : entries) {
            assertTrue(names + "", names.contains(entry));
        }
        // With the loop above, this count check means the zip holds the picks and nothing more.
        assertEquals(entries.length, names.size());
        ZipFileBean row = null;
        // The last row with the zip's path wins. If none matches, row stays null and the next line
        // fails.
        for (ZipFileBean bean : ZipFileDaoUtils.queryAll(new ZipFileBean())) {
            if (bean.getFilePath().equals(zip.getPath())) {
                row = bean;
            }
        }
        assertEquals(name + ".zip", row.getFileName());
        assertEquals("zip", row.getFileType());
        // Tab 0 refreshes later, so this waits until a visible row's text contains the archive
        // name.
        AppStart.waitFor(() -> tab0Rows().stream().anyMatch(r -> r.contains(name + ".zip")));
    }

    /**
     * Only children attached to tab 0's RecyclerView are read, so only rows laid out on screen are
     * seen.
     */
    List<String> tab0Rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.loc_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Joins the text of a view tree depth first, each TextView followed by a space. For example, a
     * row with TextViews "a.zip" and "2 KB" gives "a.zip 2 KB ". A view that is neither a TextView
     * nor a ViewGroup adds nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Taps the rows at these adapter positions. */
    static void tapRows(Activity activity, int listId, int... positions) {
        // Passes 0 as checkId, so the rows themselves are tapped, as for the pictures in
        // pickTwoMedia.
        FakeMediaStore.tap(activity, listId, 0, positions);
    }

    /** A real 2x2 PNG on storage, listed in the MediaStore's pictures. */
    static void picture(String name) throws IOException {
        String path = FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, "image/png", 0);
        // Writes an actual PNG to the path the media store entry points at, so the archive
        // receives a real image file.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(path));
    }

    /** A real quarter-second WAV on storage, listed in the MediaStore's audio. */
    static void sound(String name) throws IOException {
        String path = FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name, "audio/x-wav", 250);
        // 8000 Hz, 8-bit, mono, signed, little-endian. 2000 one-byte samples at 8000 per second
        // last 0.25 s, matching the 250 given to the media store.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        byte[] samples = new byte[2000];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                AudioFileFormat.Type.WAVE, new File(path));
    }

    /**
     * Creates any missing folders and overwrites an existing file. It returns the absolute path
     * that callers compare with listed paths; empty content gives a zero-byte file.
     */
    static String write(String path, String content) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file.getAbsolutePath();
    }
}
