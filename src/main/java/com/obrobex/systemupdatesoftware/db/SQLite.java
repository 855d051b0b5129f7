package com.obrobex.systemupdatesoftware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Same layout as the day-data store but in a separate database file, with one package name per
 * row.
 */
public class SQLite extends SQLiteOpenHelper {


    // All Static variables
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "sqlitedb";

    // table name
    private static final String TABLE_CONTACTS = "sqlitetable";

    // Table columns name
    private static final String KEY_ID = "id";
    private static final String KEY_PKNAME = "pkName";

    public SQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_DATABASE_TABLE = "CREATE TABLE " + TABLE_CONTACTS
                + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_PKNAME + " TEXT"
                + ")";
        db.execSQL(CREATE_DATABASE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored package name is discarded when the version number rises.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    // Getting All id.
    public List<String> getAllno() {

        List<String> idList = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, giving an empty list.
        if (cursor.moveToFirst()) {
            do {
                idList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return idList;
    }
    // Adding new Group.
    public void addGroup(SQLiteData aidadata) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PKNAME, aidadata.getPkName());
        // Inserting Group Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close();
    }

    // Updating single element
    public int updateContact(SQLiteData sqliteData, String dialcounter) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Rows holding the object's package name get dialcounter; returns how many matched.
        values.put(KEY_PKNAME, dialcounter);
        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_PKNAME + " = ?",
                new String[]{String.valueOf(sqliteData.getPkName())});
    }

    // Deleting single element
    public void deleteitem(int groupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Concatenating an int into the clause cannot inject text; a missing id deletes nothing.
        db.delete(TABLE_CONTACTS, KEY_ID + "="
                + groupId, null);
        db.close();
    }

    // Deleting all items
    public void clearDatabase() {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Recreating the table also resets the id counter, so later inserts start from 1 again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    // Getting all items, newest first
    public List<SQLiteData> getAllitems() {
        List<SQLiteData> itemLists = new ArrayList<SQLiteData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Iterating from the end yields rows with the highest id first.
        if (cursor.moveToLast()) {
            do {
                SQLiteData item = new SQLiteData();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setPkName(cursor.getString(1));
                itemLists.add(item);
            } while (cursor.moveToPrevious());

        }
        cursor.close();
        return itemLists;
    }

    // Getting items whose package name matches the given value
    public List<SQLiteData> getselectedTitle(String title) {
        List<SQLiteData> itemLists = new ArrayList<SQLiteData>();
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS + " WHERE " + KEY_PKNAME + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null title into "null", which is what gets matched.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(title)});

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
        String countQuery = "SELECT * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
