/*
 * Creates and opens account.db at schema version 1 and defines the account table on first
 * creation.
 */
package com.norteria.legendhouse.model.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqliteHelper extends SQLiteOpenHelper {
    private String TAG = "Provider";

    public MySqliteHelper(Context context) {
        super(context, "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The if not exists clause leaves an existing table untouched, and the autoincrement _id
        // becomes the row id that the provider appends to the Uri it returns from insert.
        db.execSQL("create table if not exists account(_id integer primary key autoincrement," +
                "account varchar(40)," +
                "token varchar(100)," +
                "channelId varchar(100)," +
                "customSign varchar(100)," +
                "upTime varchar(40)) ");
        Log.d(TAG, "onCreate: 数据库OnCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
