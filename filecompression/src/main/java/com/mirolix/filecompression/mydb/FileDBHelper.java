/*
 * Creates and opens the app's SQLite database at version 1. SQLiteOpenHelper calls onCreate only
 * when the file is first made, and that call builds the single table.
 */
package com.mirolix.filecompression.mydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens filedb.db, whose table filedb holds the folders the app made or extracted. A path is
 * stored once, so inserting it again fails with a constraint error.
 */
public class FileDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "filedb.db";
    private static final int DB_VERSION = 1;

    public FileDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id is filled by AUTOINCREMENT. Every other column is TEXT, so sizes and times are stored
        // as strings such as "0B".
        db.execSQL("CREATE TABLE filedb (Id INTEGER PRIMARY KEY AUTOINCREMENT, FileName TEXT,"
                + " FileType TEXT, FileTime TEXT, FileSize TEXT, FilePath TEXT UNIQUE)");
    }

    /**
     * Nothing runs here, so raising DB_VERSION would reach this method and leave the existing
     * table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
