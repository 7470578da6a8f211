/*
 * Stand-in for RRatChet's Compress library (com.rratchet.android.compress, on no registry here).
 * No Java library can write RAR, so compressRarFile writes the file or folder it is given as a ZIP
 * stream under the name it is given; compressZipFile zips the files it is given.
 */
package com.rratchet.android.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressHelper {

    public static void compressRarFile(String srcPath, String outPath) throws Exception {
        File src = new File(srcPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outPath))) {
            add(out, src, src.getName());
        }
    }

    public static void compressZipFile(Collection<File> files, File outZip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outZip))) {
            for (File file : files) {
                add(out, file, file.getName());
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
        out.closeEntry();
    }
}
