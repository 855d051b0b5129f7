/*
 * Stores package-name strings in a single SQLite table through SQLiteOpenHelper, each row getting
 * an auto-numbered id. The table is created on the first database request and rebuilt empty by
 * onUpgrade or clearDatabase. SQLiteData objects carry the name in, and readers turn each row back
 * into one, reading column 0 as the id and column 1 as pkName. Renames and lookups select rows by
 * name rather than by id.
 */
package com.obrobex.systemupdatesoftware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * addItem and deleteitem close the helper's shared connection when they finish. The next call
 * through getWritableDatabase or getReadableDatabase reopens it.
 */
public class SQLite extends SQLiteOpenHelper {


    // All Static variables
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "sqlitedb";

    // table name
    private static final String TABLE_NAME = "sqlitetable";

    // Table columns name
    private static final String KEY_ID = "id";
    private static final String KEY_PKNAME = "pkName";

    /**
     * No database work happens here; the file named by DATABASE_NAME is created or opened only
     * when a handle is first requested.
     */
    public SQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_DATABASE_TABLE = "CREATE TABLE " + TABLE_NAME
                + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_PKNAME + " TEXT"
                + ")";
        db.execSQL(CREATE_DATABASE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops all stored package names and starts over with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // Getting All id.
    public List<String> getAllIds() {

        List<String> idList = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Each id is returned as a string. No rows means moveToFirst is false and the list stays
        // empty.
        if (cursor.moveToFirst()) {
            do {
                idList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return idList;
    }
    // Adding new item
    public void addItem(SQLiteData item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only pkName is set, leaving id for SQLite's AUTOINCREMENT to fill.
        values.put(KEY_PKNAME, item.getPkName());
        // Inserting row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    // Updating single element
    public int updateItem(SQLiteData sqliteData, String newPkName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Rows holding the object's package name get newPkName; returns how many matched.
        values.put(KEY_PKNAME, newPkName);
        // updating row
        return db.update(TABLE_NAME, values, KEY_PKNAME + " = ?",
                new String[]{String.valueOf(sqliteData.getPkName())});
    }

    // Deleting single element
    public void deleteitem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes at most the one row with this id, since id is the primary key; a missing id is
        // silently ignored.
        db.delete(TABLE_NAME, KEY_ID + "="
                + id, null);
        db.close();
    }

    // Deleting all items
    public void clearDatabase() {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Recreating through onCreate leaves the same empty schema a fresh install would have.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // Getting all items, newest first
    public List<SQLiteData> getAllitems() {
        List<SQLiteData> itemLists = new ArrayList<SQLiteData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The cursor is walked from its last row back to its first, so the list comes out in
        // reverse query order. With no rows, moveToLast returns false and nothing is added.
        if (cursor.moveToLast()) {
            do {
                SQLiteData item = new SQLiteData();
                // Positions 0 and 1 match the id and pkName order declared in onCreate. The id
                // text is parsed back into an int.
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setPkName(cursor.getString(1));
                itemLists.add(item);
            } while (cursor.moveToPrevious());

        }
        cursor.close();
        return itemLists;
    }

    // Getting items whose package name matches the given value
    public List<SQLiteData> getSelectedItems(String value) {
        List<SQLiteData> itemLists = new ArrayList<SQLiteData>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKNAME + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null value into "null", which is what gets matched.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        // Several rows can share one name, so every match is collected, in query order.
        if (cursor.moveToFirst()) {
            do {
                SQLiteData item = new SQLiteData();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setPkName(cursor.getString(1));
                itemLists.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemLists;
    }

    // Getting number of rows
    public int number() {
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount is the number of rows in the full result, 0 when the table is empty.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
