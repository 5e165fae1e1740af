/*
 * Caches API responses in SQLite, keyed by the request text, in a single table responseCache with
 * the columns id, request, response and updated. Each method opens the database, runs one
 * statement and, except clearCache, closes it again. addResponse and updateResponse stamp updated
 * with Utils.getFormattedTime. Lookups match request exactly, but nothing makes request unique, so
 * inserting the same request twice leaves two rows. A version change drops and recreates the
 * table, so cached rows are lost on upgrade.
 */
package com.oracle.inmotion.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oracle.inmotion.Utilities.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Table Name: 'responseCache' ID INTEGER PRIMARY KEY, request TEXT, response TEXT, updated TEXT
 **/
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Returned by the count and id methods when no database handle was obtained; it also equals
     * the -1 that insert returns when it fails.
     */
    private static final int DATABASE_ERROR = -1;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "apiResponseManager";
    private static final String TABLE_RESPONSE_CACHE = "responseCache";
    private static final String KEY_ID = "id";
    private static final String KEY_REQUEST = "request";
    private static final String KEY_RESPONSE = "response";
    private static final String KEY_LAST_UPDATED = "updated";
    private static final String TAG = "DatabaseHandler";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Utils.print(TAG, "->[constructor]");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Utils.print(TAG, "->onCreate()");

        // Because id is INTEGER PRIMARY KEY, SQLite assigns it as the rowid on insert, so callers
        // never supply it.
        String CREATE_RESPONSE_TABLE = "CREATE TABLE " + TABLE_RESPONSE_CACHE + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_REQUEST + " TEXT," + KEY_RESPONSE + " TEXT, "
                + KEY_LAST_UPDATED + " TEXT" + ")";
        db.execSQL(CREATE_RESPONSE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Utils.print(TAG, "->onUpgrade()");
        // Discards every cached response regardless of oldVersion, then rebuilds the empty table
        // through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESPONSE_CACHE);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 if insert fails; only request and response are read from
     * responseCache, so its id and lastUpdated are ignored.
     */
    public long addResponse(ResponseCache responseCache) {
        Utils.print(TAG, "->addResponse()");

        long id;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null)
            return DATABASE_ERROR;

        ContentValues values = new ContentValues();
        values.put(KEY_REQUEST, responseCache.getRequest());
        values.put(KEY_RESPONSE, responseCache.getResponse());
        values.put(KEY_LAST_UPDATED, Utils.getFormattedTime());

        id = db.insert(TABLE_RESPONSE_CACHE, null, values);
        db.close();
        return id;
    }

    /**
     * Changes every row whose request equals responseCache.getRequest() and returns how many rows
     * changed; 0 means no match, and no row is inserted in that case.
     */
    public int updateResponse(ResponseCache responseCache) {
        Utils.print(TAG, "->updateResponse()");

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null)
            return DATABASE_ERROR;

        ContentValues values = new ContentValues();
        values.put(KEY_RESPONSE, responseCache.getResponse());
        values.put(KEY_LAST_UPDATED, Utils.getFormattedTime());

        int id = db.update(TABLE_RESPONSE_CACHE, values, KEY_REQUEST + " = ?",
                new String[]{String.valueOf(responseCache.getRequest())});
        db.close();
        return id;
    }

    public int deleteResponse(ResponseCache responseCache) {
        Utils.print(TAG, "->deleteResponse()");

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null)
            return DATABASE_ERROR;

        // Returns the number of rows removed, which can be more than one when the same request was
        // added twice.
        int id = db.delete(TABLE_RESPONSE_CACHE, KEY_REQUEST + " = ?",
                new String[]{String.valueOf(responseCache.getRequest())});
        db.close();
        return id;
    }

    public ResponseCache getResponse(String request) {
        Utils.print(TAG, "->getResponse()");

        ResponseCache responseCache = null;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null || request == null)
            return null;

        cursor = db.query(TABLE_RESPONSE_CACHE, new String[]{KEY_ID, KEY_REQUEST, KEY_RESPONSE,
                        KEY_LAST_UPDATED}, KEY_REQUEST + "=?", new String[]{request}, null, null,
                null, null);

        // Only the first row of the result is used; there is no ORDER BY, so SQL leaves open which
        // row comes first when duplicates exist.
        if (cursor != null && cursor.moveToFirst()) {
            responseCache = new ResponseCache(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return responseCache;
    }

    /**
     * Runs a full getResponse query and discards the row, closing the database in the process.
     */
    public boolean hasResponse(String request) {
        Utils.print(TAG, "->hasResponse()");

        return (getResponse(request) != null);
    }

    public List<ResponseCache> getAllResponses() {
        Utils.print(TAG, "->getAllResponses()");

        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null)
            return null;

        List<ResponseCache> responses = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_RESPONSE_CACHE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // With SELECT *, indexes 0 to 3 follow the CREATE TABLE column order id, request,
        // response, updated; an empty table gives an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                ResponseCache responseCache = new ResponseCache();
                responseCache.setID(cursor.getInt(0));
                responseCache.setRequest(cursor.getString(1));
                responseCache.setResponse(cursor.getString(2));
                responseCache.setLastUpdated(cursor.getString(3));
                // Adding response to list
                responses.add(responseCache);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return responses;
    }

    public int getRowCount() {
        Utils.print(TAG, "->getRowCount()");

        SQLiteDatabase db = this.getReadableDatabase();
        if (db == null)
            return DATABASE_ERROR;

        // Loads every row into a cursor only to read getCount, so the cost grows with the size of
        // the table.
        String countQuery = "SELECT  * FROM " + TABLE_RESPONSE_CACHE;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    public void clearCache() {
        Utils.print(TAG, "->clearCache()");

        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            // A null where-clause deletes every row; the count of deleted rows is not returned.
            db.delete(TABLE_RESPONSE_CACHE, null, null);
        }
    }
}
