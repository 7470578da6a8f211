/*
 * Stores file records in the SQLite table filedb and turns rows back into FileModel objects. Each
 * public method opens its own database through the helper and closes it before returning, so
 * callers need no open or close step and no connection is shared between calls. Writes run inside
 * a transaction that commits only when setTransactionSuccessful is reached; any exception ends it
 * uncommitted. Rows are matched by path for deletion and by name for update.
 */
package com.mirolix.filecompression.mydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.mirolix.filecompression.model.FileModel;

import java.util.ArrayList;
import java.util.List;

public class FileDB {
    private static final String TAG = "file";
    private Context context;
    private FileDBHelper fileDBHelper;
    /** 所有列*/
    private final String[] ORDER_COLUMNS = {
            "Id",
            "FileName",
            "FileType",
            "FileTime",
            "FileSize",
            "FilePath",
    };

    public FileDB(Context context) {
        this.context = context;
        fileDBHelper = new FileDBHelper(context);
    }
    /**
     * Returns true only when a COUNT(Id) query sees at least one row; any failure is logged and
     * reported as false, the same as an empty table.
     */
    public  boolean isDataExist () {
        int now_count = 0;
        boolean isDataExit = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = fileDBHelper.getReadableDatabase();
            cursor = db.query("filedb", new String[]{"COUNT(Id)"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                now_count = cursor.getInt(0);
            }
            if (now_count > 0)
                isDataExit = true;
        } catch (Exception e) {
            Log.i(TAG, "", e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null) {
                db.close();
            }
        }
        return isDataExit;
    }
    /**
     * Returns null, not an empty list, both when the table has no rows and when the query fails,
     * so callers must check for null. Otherwise each row becomes one FileModel through parseOrder,
     * in the order the query returns them.
     */
    public List<FileModel> getAllDate() {
        List<FileModel> orderList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = fileDBHelper.getReadableDatabase();
            cursor = db.query("filedb", ORDER_COLUMNS, null, null, null, null, null);
            if (cursor.getCount() <= 0) {
                return null;
            }
            orderList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                orderList.add(parseOrder(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return orderList;
    }

    /**
     * 创建数据
     */
    public boolean insertDate(FileModel models) {
        SQLiteDatabase db = null;
        try {
            db = fileDBHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("FileName", models.getFileName());
            values.put("FileType", models.getFileType());
            values.put("FileTime", models.getFileTime());
            values.put("FileSize", models.getFileSize());
            values.put("FilePath", models.getFilePath());
            // insertOrThrow raises SQLiteConstraintException on a constraint violation, which the
            // first catch turns into a short toast and false; the finally block then ends the
            // transaction without committing.
            db.insertOrThrow("filedb", null, values);
            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException e) {
            Toast.makeText(context,"主键重复",Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
    /**
     * 删除
     */
    public boolean deleteOrder(FileModel models) {
        SQLiteDatabase db = null;
        try {
            db = fileDBHelper.getWritableDatabase();
            db.beginTransaction();
            // Removes every row whose FilePath equals the model's path; true is returned even when
            // no row matched.
            db.delete("filedb",
                    "FilePath = ?",
                    new String[]{models.getFilePath()});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 修改文件地址
     */
    public boolean updateOrder(FileModel models,String newPath) {
        SQLiteDatabase db = null;
        try {
            db = fileDBHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("FilePath", newPath);
            // Rows are matched by FileName, so every record sharing that name gets the new path;
            // zero matches still returns true.
            db.update("filedb", cv, "FileName = ?", new String[]{models.getFileName()});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    private FileModel parseOrder(Cursor cursor) {
        FileModel model = new FileModel();
        model.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
        // The stored type column is ignored and every loaded record is marked folder, which
        // MyResImageView maps to the folder icon.
        model.setFileType("folder");
        model.setFileSize(cursor.getString(cursor.getColumnIndex("FileSize")));
        model.setFileTime(cursor.getString(cursor.getColumnIndex("FileTime")));
        model.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));
        return model;
    }

}
