/*
 * Exercises FileUtils on real files in a JUnit temporary folder. It covers type detection by
 * extension, the three sort comparators, the charset chosen for names, tree size and deletion, and
 * name splitting. Each test builds its own files, so the tests share nothing.
 */
package com.tallavel.unzip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallavel.unzip.model.DocumentModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a file of the given number of zero bytes, creating missing parent folders;
     * TestFileClassTest reuses it.
     */
    static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void fileTypeFollowsTheExtensionInAnyCase() throws IOException {
        // A folder named like an archive is still a directory, so the folder check comes before
        // any extension.
        assertEquals(FileType.directory, FileUtils.getFileType(tmp.newFolder("a.zip")));
        // .tar.gz, .rar and .7z all map to zip; a missing or unknown extension gives other.
        String[][] cases = {{"x.ZIP", "zip"}, {"x.tar.gz", "zip"}, {"x.rar", "zip"}, {"x.7z", "zip"},
                {"x.jpg", "image"}, {"x.mp4", "video"}, {"x.mp3", "music"}, {"x.txt", "txt"},
                {"x.apk", "apk"}, {"x.docx", "doc"}, {"x.pdf", "doc"}, {"x.xlsx", "xls"},
                {"noext", "other"}, {"x.bin", "other"}};
        for (String[] c : cases) {
            assertEquals(c[0], FileType.valueOf(c[1]), FileUtils.getFileType(write(new File(tmp.getRoot(), c[0]), 1)));
        }
    }

    @Test
    public void sortOrders() throws IOException {
        File b = write(new File(tmp.getRoot(), "b.txt"), 1);
        File a = write(new File(tmp.getRoot(), "A.txt"), 1);
        File dir = tmp.newFolder("z");
        b.setLastModified(1_000_000L);
        a.setLastModified(3_000_000L);
        dir.setLastModified(2_000_000L);

        List<File> files = new ArrayList<>(Arrays.asList(b, a, dir));
        // comparator puts the folder first, then A.txt before b.txt.
        Collections.sort(files, FileUtils.comparator);
        assertEquals(Arrays.asList(dir, a, b), files);
        // Oldest first: the root lists store in this order and show it reversed (newest first).
        Collections.sort(files, FileUtils.comparatorWithDate);
        // By time alone, folder or not: b (1,000,000), then z (2,000,000), then A (3,000,000).
        assertEquals(Arrays.asList(b, dir, a), files);

        DocumentModel old = new DocumentModel();
        old.setDocumentDateModify(1);
        DocumentModel recent = new DocumentModel();
        recent.setDocumentDateModify(2);
        List<DocumentModel> docs = new ArrayList<>(Arrays.asList(old, recent));
        // Documents sort the other way, the larger date first.
        Collections.sort(docs, FileUtils.comparatorWithDocumentDate);
        assertEquals(Arrays.asList(recent, old), docs);
    }

    @Test
    public void namesShowUnchangedThroughTheListsGbkDecode() throws Exception {
        for (String name : new String[]{"压缩文件_1.zip", "plain.txt"}) {
            // For these names getEncoding returns a charset whose bytes decode under GBK back to
            // the same text.
            assertEquals(name, new String(name.getBytes(FileUtils.getEncoding(name)), "GBK"));
        }
        String outsideGbk = "\uD83D\uDE00.txt";
        String charset = FileUtils.getEncoding(outsideGbk);
        // For text outside GBK, only a round trip through the returned charset itself is required.
        assertEquals(outsideGbk, new String(outsideGbk.getBytes(charset), charset));
    }

    @Test
    public void folderSizeCountsTheWholeTreeAndDeleteRemovesIt() throws IOException {
        File root = tmp.newFolder("tree");
        write(new File(root, "one.bin"), 1024);
        write(new File(root, "sub/two.bin"), 1024);
        // Two 1024-byte files, one of them in a subfolder, give 2048 bytes in all.
        assertEquals(2048, FileUtils.calculateFileSize(root));
        // 2048 bytes are shown in units of 1024 with two decimals.
        assertEquals("2.00KB", FileUtils.getAutoFileOrFilesSize(root.getPath()));
        // root holds one.bin and sub, so the count is 2 either way.
        assertEquals(2, FileUtils.getFileChildCount(root));

        assertTrue(FileUtils.DeleteFolder(root.getPath()));
        assertFalse(root.exists());
        // Deleting the folder a second time returns false.
        assertFalse(FileUtils.DeleteFolder(root.getPath()));
    }

    @Test
    public void nameParts() {
        // Only the last dot splits the name from the extension.
        assertEquals("a.tar", FileUtils.getFileNameNoEx("a.tar.gz"));
        assertEquals("gz", FileUtils.getExtensionName("a.tar.gz"));
        assertEquals("", FileUtils.getExtensionName("readme"));
        // Keeps everything after the last slash.
        assertEquals("a.zip", FileUtils.getAllFileName("/s/pack/a.zip"));
    }
}
