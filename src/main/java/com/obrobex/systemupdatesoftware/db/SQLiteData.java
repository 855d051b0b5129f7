package com.obrobex.systemupdatesoftware.db;

/**
 * One row of the update table: a package name that the last scan found an update for.
 */
public class SQLiteData {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String pkName;

    public SQLiteData() {
    }

    /**
     * The id is left at 0 here.
     */
    public SQLiteData(String pkName) {
        this.pkName = pkName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }
}
