/*
 * Copies a file or a whole folder tree into a target folder and reports the result as one of three
 * int codes. copy() canonicalizes both paths and rejects a copy onto the source itself or into its
 * own subtree. It then makes the target folder and hands off to copyRecursive(), which walks
 * folders depth-first and streams each file. Any IOException along the way becomes COPY_FAIL.
 */
package com.tallavel.unzip.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file or a folder with all it holds into a folder.
 */
public class TestFileClass {

    /** Copied. */
    public static final int COPY_OK = 1;
    /** Not copied: the source is missing, or it would be copied onto itself, or writing failed. */
    public static final int COPY_FAIL = 0;
    /** Not copied: a folder would go into itself or into one of its subfolders. */
    public static final int COPY_INTO_ITSELF = -1;

    /**
     * Copies src (a file or a folder) into the folder destDir, which is made if missing. An
     * entry of the same name in destDir is overwritten.
     *
     * @return COPY_OK (1), COPY_INTO_ITSELF (-1) or COPY_FAIL (0)
     */
    public static int copy(String src, String destDir) {
        try {
            // Canonical paths resolve ".." and symbolic links, so the containment checks below
            // compare real locations; getCanonicalFile can throw, and that lands in the catch.
            File source = new File(src).getCanonicalFile();
            File dir = new File(destDir).getCanonicalFile();
            if (!source.exists()) {
                return COPY_FAIL;
            }
            File target = new File(dir, source.getName());
            if (source.isDirectory()) {
                String sourcePath = source.getPath() + File.separator;
                // The trailing separator keeps sibling names apart: source /a/b with dir /a/b/c
                // gives "/a/b/c/", which starts with "/a/b/", so the result is -1, while dir /a/bc
                // gives "/a/bc/", which does not. target equals source when dir is the source's
                // own parent.
                if ((dir.getPath() + File.separator).startsWith(sourcePath) || target.equals(source)) {
                    return COPY_INTO_ITSELF;
                }
            } else if (target.equals(source)) {
                return COPY_FAIL;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return COPY_FAIL;
            }
            copyRecursive(source, target);
            return COPY_OK;
        } catch (IOException e) {
            return COPY_FAIL;
        }
    }

    private static void copyRecursive(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot make " + target);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyRecursive(child, new File(target, child.getName()));
                }
            }
            return;
        }
        // Opening FileOutputStream truncates an existing target file; if any step throws, entries
        // already copied stay on disk.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** The file's name (both callers show or reuse it as the name). */
    public static String getFileName(File file) {
        return file.getName();
    }
}
