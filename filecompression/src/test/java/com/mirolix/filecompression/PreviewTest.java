/*
 * Drives PreviewActivity the way a user would, against real zip files written into the emulated
 * Downloads folder. The activity is opened with the archive's path and name as extras, and
 * Ui.waitFor lets its background work finish. The first test checks the listed entries, then the
 * extracted tree, result code 101 and the folderPath extra. The second calls ZipRead.display
 * directly. The third feeds a file that is not a zip and expects an empty list, result code 102
 * and a failure toast.
 */
package com.mirolix.filecompression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.mirolix.filecompression.ulity.ZipRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** PreviewActivity lists an archive's entries and extracts it beside itself with 7z. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * Shared by the tests; those that write here with a plain FileOutputStream first create the
     * folder with mkdirs.
     */
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /**
     * Runs the full create, start and resume cycle with two extras: the full path and the bare
     * name, e.g. ".../Download/my demo.zip" and "my demo.zip".
     */
    private PreviewActivity open(File archive) {
        Intent intent = new Intent().putExtra("filePath", archive.getPath()).putExtra("fileName", archive.getName());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /**
     * Returns only once the activity has begun finishing, which marks the end of extraction;
     * result code and result intent are read after this.
     */
    private void extract(final PreviewActivity preview) throws Exception {
        preview.findViewById(R.id.uncom_btn).performClick();
        Ui.waitFor(preview::isFinishing);
    }

    @Test
    public void listsTheEntriesAndExtractsThem() throws Exception {
        downloads.mkdirs();
        // The name holds a space, and the expected output folder is the name without its
        // extension, "my demo".
        File archive = new File(downloads, "my demo.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("hello".getBytes());
            zip.putNextEntry(new ZipEntry("docs/a.txt"));
            zip.write("alpha".getBytes());
        }
        final PreviewActivity preview = open(archive);
        final RecyclerView list = (RecyclerView) preview.findViewById(R.id.pre_recyclerView);
        // Entries load off the main thread, so the test waits until the adapter holds both before
        // reading rows; Ui.rows then returns them in archive order.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("readme.txt", "docs/a.txt"), Ui.rows(list));
        extract(preview);
        File out = new File(downloads, "my demo");
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "readme.txt").toPath())));
        assertTrue(new File(out, "docs/a.txt").isFile());
        // 101 marks success, and folderPath carries the output folder back to the caller.
        assertEquals(101, shadowOf(preview).getResultCode());
        assertEquals(out.getPath(), shadowOf(preview).getResultIntent().getStringExtra("folderPath"));
    }

    @Test
    public void aNameNotInTheArchiveReadsAsNoEntry() throws Exception {
        downloads.mkdirs();
        File archive = new File(downloads, "one.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
        }
        // A name present in the archive yields that one entry; an absent name yields an empty list
        // rather than an exception.
        assertEquals(Arrays.asList("readme.txt"), ZipRead.display(archive, "readme.txt"));
        assertTrue(ZipRead.display(archive, "missing.txt").isEmpty());
    }

    @Test
    public void aBrokenArchiveReportsTheFault() throws Exception {
        // Ui.write creates the Downloads folder if needed, so no mkdirs call is made here.
        File archive = Ui.write(new File(downloads, "bad.zip"), "not a zip");
        PreviewActivity preview = open(archive);
        extract(preview);
        // No entries could be read, so the list stays empty; 102 is the failure result, and the
        // toast is what the user sees.
        assertEquals(0, ((RecyclerView) preview.findViewById(R.id.pre_recyclerView)).getAdapter().getItemCount());
        assertEquals(102, shadowOf(preview).getResultCode());
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
    }
}
