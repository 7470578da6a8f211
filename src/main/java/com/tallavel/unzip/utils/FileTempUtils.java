/*
 * Two thin file-system helpers that take a path string: an existence check and folder creation.
 */
package com.tallavel.unzip.utils;

import java.io.File;

public class FileTempUtils {

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /** Makes the folder and any missing parents. */
    public static boolean createFileCatalogue(String path) {
        File dir = new File(path);
        // Also true when the folder already exists.
        return dir.isDirectory() || dir.mkdirs();
    }
}
