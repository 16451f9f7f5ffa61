/*
 * Opens the local SQLite database and, on first use, creates one Message table whose text columns
 * mirror the fields of a pushed message.
 */
package com.zalrezo.elfin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pushed messages kept on the device.
 */
public class MsgDatabaseHelper extends SQLiteOpenHelper {

    public MsgDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite fills in id itself; every other column is text and may hold null.
        db.execSQL("create table Message (id integer primary key autoincrement, number text, title text, "
                + "time text, content text, description text, type text)");
    }

    /**
     * A version bump runs no schema change, so the table keeps the shape it was created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
