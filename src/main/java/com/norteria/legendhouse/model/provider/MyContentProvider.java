/*
 * Exposes the account table of a local SQLite database to other components through a
 * ContentProvider under one authority. Each call first maps its Uri to a table name through the
 * static UriMatcher, then runs the matching SQLiteDatabase operation, and each write then notifies
 * observers of that Uri. onCreate must run first, because it sets the application context used for
 * notifications and the shared writable database that insert relies on. Query, delete and update
 * instead take a handle from the helper each time.
 */
package com.norteria.legendhouse.model.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * @function: ContentProvider 基本格式
 */

public class MyContentProvider extends ContentProvider {

    private static final String AUTHORITIES = "com.norteria.legendhouse.account";
    private static final int ACCOUNT = 1;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private MySqliteHelper helper;
    private String TAG = "Provider";
    private SQLiteDatabase db;
    private Context mContext;


    static {
        // Only the bare account path matches, so a Uri with a row id appended gives NO_MATCH and
        // makes getTableName throw.
        uriMatcher.addURI(AUTHORITIES, "account", ACCOUNT);
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate: MyContentProvider");
        mContext = getContext().getApplicationContext();
        helper = new MySqliteHelper(getContext());
        db = helper.getWritableDatabase();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (helper == null) {
            helper = new MySqliteHelper(getContext());
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        String tableName = getTableName(uri);
        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        String tableName = getTableName(uri);

        long rowId = db.insert(tableName, null, values);
        // Observers are notified even when the insert failed and rowId is -1.
        mContext.getContentResolver().notifyChange(uri, null);

        // SQLiteDatabase.insert returns -1 on failure
        if (rowId != -1) {
            // For example, a new row id 7 gives the Uri ending in account/7, which this provider's
            // matcher would itself reject.
            return ContentUris.withAppendedId(uri, rowId);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        String tableName = getTableName(uri);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns how many rows were removed, and a null selection removes every row.
        int number = db.delete(tableName, selection, selectionArgs);
        mContext.getContentResolver().notifyChange(uri, null);
        return number;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        SQLiteDatabase db = helper.getReadableDatabase();
        // The count can be zero, and observers are still notified.
        int updateNum = db.update(tableName, values, selection, selectionArgs);
        mContext.getContentResolver().notifyChange(uri, null);

        return updateNum;
    }


    /**
     * 获取表名
     */
    private String getTableName(Uri uri) {
        int whichTable = uriMatcher.match(uri);

        String tableName = "";
        switch (whichTable) {
            case ACCOUNT:
                tableName = "account";
                break;
            default:
                // Any unmatched Uri throws here, before the caller touches the database.
                throw new IllegalArgumentException("Uri不正确,请自我检讨");
        }
        return tableName;
    }
}
