/*
 * Keeps a one-table SQLite store of text values with auto-numbered ids, using Android's
 * SQLiteOpenHelper. The helper builds the table in onCreate the first time a database handle is
 * asked for, and onUpgrade or clearDatabase rebuild it empty. Writers take a BadgerSQLiteData or a
 * plain string. Readers rebuild BadgerSQLiteData objects from column 0 (id) and column 1 (text).
 * Updates and lookups match on the text column, not on the id.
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
 * Methods that call db.close() end the helper's cached connection; the next getWritableDatabase or
 * getReadableDatabase call opens it again.
 */
public class BadgerSQLite extends SQLiteOpenHelper {


    // All Static variables
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "ktcupdatedb";

    // table name
    private static final String TABLE_NAME = "ktcupdatetable";

    // Table columns name
    private static final String KEY_ID = "id";
    private static final String KEY_DAYDATA = "dayData";

    /**
     * Only records the name and version; the file is opened or created at the first database
     * request. Passing null uses the default cursor factory.
     */
    public BadgerSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_DATABASE_TABLE = "CREATE TABLE " + TABLE_NAME
                + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_DAYDATA + " TEXT"
                + ")";
        db.execSQL(CREATE_DATABASE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored row, so raising DATABASE_VERSION wipes the
        // saved text instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // Getting All id
    public List<String> getAllIds() {

        List<String> idList = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Ids come back as strings in the query's row order. An empty table makes moveToFirst
        // false and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                idList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return idList;
    }
    // Adding new item
    public void addItem(BadgerSQLiteData item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id column is left out, so SQLite assigns the next AUTOINCREMENT value.
        values.put(KEY_DAYDATA, item.getDayData());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    // Updating single element
    public int updateItem(BadgerSQLiteData sqliteData, String newDayData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Matched rows keep their ids, and because the match is on text, every duplicate of the
        // old value changes in one call.
        values.put(KEY_DAYDATA, newDayData);
        // Rows holding the object's day data get newDayData; the return is the number of matching
        // rows.
        return db.update(TABLE_NAME, values, KEY_DAYDATA + " = ?",
                new String[]{String.valueOf(sqliteData.getDayData())});
    }

    // Deleting single element
    public void deleteitem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int id is spliced into the WHERE clause; an id with no row deletes nothing and
        // raises no error.
        db.delete(TABLE_NAME, KEY_ID + "="
                + id, null);
        db.close();
    }

    // Deleting all items
    public void clearDatabase() {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Dropping and recreating the table removes all rows in one step rather than one delete
        // per row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // Getting all items, newest first
    public List<BadgerSQLiteData> getAllitems() {
        List<BadgerSQLiteData> itemLists = new ArrayList<BadgerSQLiteData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // On an empty result moveToLast fails, the loop is skipped and an empty list is returned.
        // Otherwise moveToPrevious walks back to the first row, reversing the query's order.
        if (cursor.moveToLast()) {
            do {
                BadgerSQLiteData item = new BadgerSQLiteData();
                // Index 0 is id and index 1 is dayData because SELECT * follows the column order
                // from onCreate. The id is read as text and parsed back to an int.
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setDayData(cursor.getString(1));
                itemLists.add(item);
            } while (cursor.moveToPrevious());

        }
        cursor.close();
        return itemLists;
    }

    // Getting items whose day data matches the given value
    public List<BadgerSQLiteData> getSelectedItems(String value) {
        List<BadgerSQLiteData> itemLists = new ArrayList<BadgerSQLiteData>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_DAYDATA + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // A null value becomes the string "null", so it matches stored "null" text and never an
        // SQL NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        if (cursor.moveToFirst()) {
            do {
                BadgerSQLiteData item = new BadgerSQLiteData();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setDayData(cursor.getString(1));
                itemLists.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemLists;
    }

    // Getting number of rows
    public int number() {
        String countQuery = "SELECT * FROM " + TABLE_NAME;
        // The read-only handle is enough here; an empty table gives a count of 0.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // This loads every row just to count them.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
