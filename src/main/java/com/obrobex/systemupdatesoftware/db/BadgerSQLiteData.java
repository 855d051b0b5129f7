package com.obrobex.systemupdatesoftware.db;

/**
 * One row of the day-data store: a day (yyyy-MM-dd) on which the launcher badge was set.
 */
public class BadgerSQLiteData {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String dayData;

    public BadgerSQLiteData() {
    }

    /**
     * The id is left at 0 here.
     */
    public BadgerSQLiteData(String dayData) {
        this.dayData = dayData;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDayData() {
        return dayData;
    }

    public void setDayData(String dayData) {
        this.dayData = dayData;
    }
}
