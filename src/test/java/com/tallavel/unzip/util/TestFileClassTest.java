/*
 * Checks TestFileClass.copy's return codes. It gives 1 when it copied, and -1 when a folder would
 * go into itself or onto itself. It gives 0 for a file copied into its own folder or a missing
 * source. A folder arrives as a subfolder of the destination, keeping its name.
 */
package com.tallavel.unzip.util;

import static com.tallavel.unzip.util.FileUtilsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

public class TestFileClassTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesAFolderTreeAndAFileIntoAFolderItMakes() throws IOException {
        File src = tmp.newFolder("docs");
        write(new File(src, "a.txt"), 10);
        write(new File(src, "inner/b.txt"), 20);
        File dest = new File(tmp.getRoot(), "target/deeper");

        // target/deeper does not exist yet; the copy creates it and places docs inside it.
        assertEquals(1, TestFileClass.copy(src.getPath(), dest.getPath()));
        assertEquals(10, new File(dest, "docs/a.txt").length());
        assertEquals(20, new File(dest, "docs/inner/b.txt").length());
        // The source tree stays, so this is a copy and not a move.
        assertTrue(new File(src, "inner/b.txt").exists());

        assertEquals(1, TestFileClass.copy(new File(src, "a.txt").getPath(), dest.getPath()));
        assertEquals(10, new File(dest, "a.txt").length());
    }

    @Test
    public void refusesToCopyAFolderIntoItselfOrOntoItself() throws IOException {
        File src = tmp.newFolder("docs");
        File file = write(new File(src, "a.txt"), 10);
        File sub = new File(src, "sub");
        sub.mkdirs();

        assertEquals(-1, TestFileClass.copy(src.getPath(), src.getPath()));
        assertEquals(-1, TestFileClass.copy(src.getPath(), sub.getPath()));
        // Copying docs into its parent would land on docs itself, so this is refused too.
        assertEquals(-1, TestFileClass.copy(src.getPath(), tmp.getRoot().getPath()));
        assertFalse(new File(sub, "docs").exists());
        // A file copied into its own folder would be truncated: refused, and left whole.
        assertEquals(0, TestFileClass.copy(file.getPath(), src.getPath()));
        assertEquals(10, file.length());
        // A source that does not exist returns 0.
        assertEquals(0, TestFileClass.copy(new File(src, "missing").getPath(), sub.getPath()));
    }
}
