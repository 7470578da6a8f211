/*
 * Static file helpers used by the screens. They cover a media-store query for files by extension,
 * splitting a name from its extension, size and time strings, and moving entries on disk. Several
 * methods only forward to com.tallavel.unzip.util.FileUtils. Both move methods share one private
 * check-then-rename step.
 */
package com.mirolix.filecompression.ulity;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetFileUtils {

    /**
     * Paths of the files the media store knows whose names end in "." plus one of the extensions,
     * in any case. Gives an empty list when the store cannot be read.
     */
    public static List<String> getSpecificTypeOfFile(Context context, String[] extensions) {
        List<String> paths = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        String[] args = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            // Adds one "DATA LIKE ?" term per extension, joined with OR. For {"zip", "rar"}, the
            // selection becomes "_data LIKE ? OR _data LIKE ?" with the arguments "%.zip" and
            // "%.rar"; the extension text goes in as bound arguments, not into the SQL.
            selection.append(i == 0 ? "" : " OR ").append(FileColumns.DATA).append(" LIKE ?");
            args[i] = "%." + extensions[i];
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{FileColumns.DATA}, selection.toString(), args, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is no longer on disk are skipped, and so are rows with a null
                // path.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /** "a.tar.gz" gives "gz"; a name without a dot (or ending in one) is returned whole. */
    public static String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            // The check dot < length - 1 rejects a trailing dot, so "a." is returned whole. A
            // leading dot counts, so ".nomedia" gives "nomedia". Null and "" are returned as
            // given.
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /** "a.tar.gz" gives "a.tar"; a name without a dot is returned whole. */
    public static String getFileNameNoEx(String filename) {
        return com.tallavel.unzip.util.FileUtils.getFileNameNoEx(filename);
    }

    /** The size of a file, or of all files under a folder, as "1.50KB"; "0B" when empty or missing. */
    public static String getAutoFileOrFilesSize(String filePath) {
        return com.tallavel.unzip.util.FileUtils.getAutoFileOrFilesSize(filePath);
    }

    public static String getFileLastChangeTime(String filePath) {
        return com.tallavel.unzip.util.FileUtils.getFileLastChangeTime(filePath);
    }

    public static String getDateToString(long time) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. The pattern uses the device's default time zone, and time is in milliseconds
        // since the epoch.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static boolean fileIsExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /** Moves the folder into destDir under its own name; false if that name is taken there. */
    public static boolean moveDirectory(String srcDirPath, String destDirPath) {
        return move(srcDirPath, destDirPath);
    }

    /** Moves the file into destDir under its own name; false if that name is taken there. */
    public static boolean moveFile(String srcFilePath, String destDirPath) {
        return move(srcFilePath, destDirPath);
    }

    private static boolean move(String srcPath, String destDirPath) {
        File src = new File(srcPath);
        File destDir = new File(destDirPath);
        File dest = new File(destDir, src.getName());
        // Refuses when the source is missing, the target is not an existing directory, or the name
        // is already taken there, so an existing entry is never overwritten.
        if (!src.exists() || dest.exists() || !destDir.isDirectory()) {
            return false;
        }
        // renameTo does no copying; when the rename is refused it returns false and nothing moves.
        return src.renameTo(dest);
    }

}
