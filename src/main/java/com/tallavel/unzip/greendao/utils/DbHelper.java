/*
 * Keeps both file list tables in one SQLite database with identical columns, and maps rows to
 * FileRecord subclasses and back. The DAO utility classes pass a table name and, for queries, a
 * factory for their bean type. Every call goes through getInstance, and SQLiteOpenHelper opens the
 * database lazily on the first getReadableDatabase or getWritableDatabase. Inserts write the new
 * row id back into the bean, and later updates and deletes depend on that id.
 */
package com.tallavel.unzip.greendao.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallavel.unzip.DemoApplication;
import com.tallavel.unzip.greendao.bean.FileRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database of the two file list tables. It is opened on first use, from the
 * application.
 */
public class DbHelper extends SQLiteOpenHelper {

    static final String TABLE_ZIP = "ZIP_FILE_BEAN";
    static final String TABLE_UNZIP = "UN_ZIP_FILE_BEAN";

    private static final String DB_NAME = "unzip.db";
    private static final int DB_VERSION = 1;
    /**
     * Shared by both tables. The column names here must match the keys in valuesOf and the names
     * read in queryAll, or reads throw from getColumnIndexOrThrow.
     */
    private static final String COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, FILE_NAME TEXT,"
            + " FILE_PATH TEXT, FILE_TYPE TEXT, TIME INTEGER NOT NULL, IS_DIY INTEGER NOT NULL)";

    private static DbHelper instance;
    /**
     * The context the current instance was built from, compared by reference to tell when the
     * application object has changed.
     */
    private static Context owner;

    /** Makes an empty record of a table's bean type, to be filled from a row. */
    interface RecordFactory<T extends FileRecord> {
        T create();
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** The helper of the running application; a new application gets a new helper. */
    static synchronized DbHelper getInstance() {
        Context app = DemoApplication.getSharedApplication();
        if (instance == null || owner != app) {
            instance = new DbHelper(app);
            owner = app;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, so a later
        // change to COLUMNS reaches an existing database only through DB_VERSION and onUpgrade.
        db.execSQL("CREATE TABLE " + TABLE_ZIP + COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_UNZIP + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All records of a table in the order they were inserted; empty, never null. */
    <T extends FileRecord> List<T> queryAll(String table, RecordFactory<T> factory) {
        List<T> list = new ArrayList<>();
        // There is no selection, so every row is returned. Ordering by the AUTOINCREMENT key gives
        // insertion order, because such ids only grow.
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                T bean = factory.create();
                bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                bean.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME")));
                bean.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("FILE_PATH")));
                bean.setFileType(cursor.getString(cursor.getColumnIndexOrThrow("FILE_TYPE")));
                bean.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("TIME")));
                bean.setIsDiy(cursor.getInt(cursor.getColumnIndexOrThrow("IS_DIY")));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Inserts the record and gives it the new row's id. */
    void insert(String table, FileRecord bean) {
        // SQLiteDatabase.insert returns -1 on failure; the bean then keeps its old id, so a fresh
        // bean stays at null.
        long id = getWritableDatabase().insert(table, null, valuesOf(bean));
        if (id != -1) {
            bean.setId(id);
        }
    }

    void update(String table, FileRecord bean) {
        // A bean without an id was never inserted or queried, so there is no row to match and the
        // call does nothing.
        if (bean.getId() != null) {
            getWritableDatabase().update(table, valuesOf(bean), "_id = ?", new String[]{String.valueOf(bean.getId())});
        }
    }

    void delete(String table, FileRecord bean) {
        if (bean.getId() != null) {
            getWritableDatabase().delete(table, "_id = ?", new String[]{String.valueOf(bean.getId())});
        }
    }

    private static ContentValues valuesOf(FileRecord bean) {
        ContentValues values = new ContentValues();
        values.put("FILE_NAME", bean.getFileName());
        values.put("FILE_PATH", bean.getFilePath());
        values.put("FILE_TYPE", bean.getFileType());
        values.put("TIME", bean.getTime());
        values.put("IS_DIY", bean.getIsDiy());
        return values;
    }
}
