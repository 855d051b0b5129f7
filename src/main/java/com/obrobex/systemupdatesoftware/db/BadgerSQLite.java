package com.obrobex.systemupdatesoftware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one text value per row in its own database; the id is assigned by SQLite and rises with
 * each insert.
 */
public class BadgerSQLite extends SQLiteOpenHelper {


    // All Static variables
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "ktcupdatedb";

    // table name
    private static final String TABLE_CONTACTS = "ktcupdatetable";

    // Table columns name
    private static final String KEY_ID = "id";
    private static final String KEY_DAYDATA = "dayData";

    public BadgerSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_DATABASE_TABLE = "CREATE TABLE " + TABLE_CONTACTS
                + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_DAYDATA + " TEXT"
                + ")";
        db.execSQL(CREATE_DATABASE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table, so every stored row is lost whenever the version number goes
        // up.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    // Getting All id
    public List<String> getAllno() {

        List<String> idList = new ArrayList<String>();
        String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty table makes moveToFirst false, so the list comes back empty rather than null.
        if (cursor.moveToFirst()) {
            do {
                idList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return idList;
    }
    // Adding new Group
    public void addGroup(BadgerSQLiteData aidadata) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DAYDATA, aidadata.getDayData());
        db.insert(TABLE_CONTACTS, null, values);
        db.close();
    }

    // Updating single element
    public int updateContact(BadgerSQLiteData sqliteData, String dialdata) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DAYDATA, dialdata);
        // Rows holding the object's day data get dialdata; the return is the number of matching
        // rows.
        return db.update(TABLE_CONTACTS, values, KEY_DAYDATA + " = ?",
                new String[]{String.valueOf(sqliteData.getDayData())});
    }

    // Deleting single element
    public void deleteitem(int selected) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is concatenated rather than bound, which works because an int cannot carry quote
        // characters; an id with no row deletes nothing.
        db.delete(TABLE_CONTACTS, KEY_ID + "="
                + selected, null);
        db.close();
    }

    // Deleting all items
    public void clearDatabase() {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Dropping and recreating restarts the AUTOINCREMENT counter along with the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    // Getting all items, newest first
    public List<BadgerSQLiteData> getAllitems() {
        List<BadgerSQLiteData> itemLists = new ArrayList<BadgerSQLiteData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Walking from the last row backwards gives newest-first order, as ids only grow.
        if (cursor.moveToLast()) {
            do {
                BadgerSQLiteData item = new BadgerSQLiteData();
                // The id column is an integer primary key and never null, so parsing its text form
                // succeeds.
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setDayData(cursor.getString(1));
                itemLists.add(item);
            } while (cursor.moveToPrevious());

        }
        cursor.close();
        return itemLists;
    }

    // Getting items whose day data matches the given value
    public List<BadgerSQLiteData> getselectedTitle(String title) {
        List<BadgerSQLiteData> itemLists = new ArrayList<BadgerSQLiteData>();
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS + " WHERE " + KEY_DAYDATA + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // A null title becomes the string "null", so it matches stored "null" text and never an
        // SQL NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(title)});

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
        String countQuery = "SELECT * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // This loads every row just to count them.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
