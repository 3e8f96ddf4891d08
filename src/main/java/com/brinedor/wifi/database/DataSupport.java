package com.brinedor.wifi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database helper. The traffic receivers open it with their Context when their
 * broadcast arrives; the file is created on first use.
 */
public class DataSupport extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "wifi_data.db";
    private static final int DATABASE_VERSION = 1;

    public DataSupport(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
