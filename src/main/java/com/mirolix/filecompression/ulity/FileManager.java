/*
 * Keeps one process-wide instance that holds the first Context it is given and that context's
 * ContentResolver, and classifies archive paths by extension. getInstance must run before
 * getFilesByType, since the query goes through the static resolver it sets. getFilesByType walks
 * the external MediaStore files table and keeps only paths whose extension class matches the
 * requested code.
 */
package com.mirolix.filecompression.ulity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import com.mirolix.filecompression.model.FileModel;

import java.util.ArrayList;
import java.util.List;

public class FileManager {
    private static FileManager mInstance;
    private static Object mLock = new Object();

    private static Context mContext;
    private final static int TYPE_ZIP = 10;
    private final static int TYPE_RAR = 11;
    private final static int TYPE_7z = 12;

    public static ContentResolver mContentResolver;

    /**
     * Double-checked locking creates the instance once; a Context passed on later calls is
     * ignored.
     */
    public static FileManager getInstance(Context context) {
        if (FileManager.mInstance == null) {
            synchronized (mLock) {
                if (FileManager.mInstance == null) {
                    FileManager.mInstance = new FileManager();
                    FileManager.mContext = context;
                    mContentResolver = mContext.getContentResolver();
                }
            }
        }
        return FileManager.mInstance;
    }

    /**
     * The name is lowercased first, so A.ZIP gives TYPE_ZIP (10). Checks run in order, so x.7z
     * gives 12, x.rar gives 11, and x.tar.gz ends in .gz and gives 10. Anything else gives -1, and
     * a null name throws NullPointerException.
     */
    public static int getFileType(String file) {
        String fileName = file.toLowerCase();
        if (fileName.endsWith(".7z")) {
            return TYPE_7z;
        } else if (fileName.endsWith(".rar")) {
            return TYPE_RAR;
        } else if (fileName.endsWith(".zip")
                || fileName.endsWith(".rar")
                || fileName.endsWith(".tar")
                || fileName.endsWith(".gz")) {
            return TYPE_ZIP;
        }
        return -1;
    }

    private static List<FileModel> getFilesByType(int fileType){
        List<FileModel> files = new ArrayList<>();
        Cursor c = null;

        try {
            // No selection is passed, so every external file row is returned and the filtering
            // happens in the loop below.
            c = mContentResolver
                    .query(MediaStore.Files.getContentUri("external"), new String[] {
                                    FileColumns._ID,
                                    FileColumns.DATA,
                                    FileColumns.SIZE,},
                            null, null, null);
            int dataindex = c.getColumnIndex(FileColumns.DATA);
            c.getColumnIndex(FileColumns.SIZE);

            while (c.moveToNext()) {

                String path = c.getString(dataindex);
                if (FileManager.getFileType(path) != fileType) {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return files;
    }
}
