package com.drametix.retrofit.model;

/**
 * One usage row with date, month and dbusage all kept as strings, so any numeric or date handling
 * must parse them at the point of use.
 */
public class DataUsageDetails {
    String date;
    String dbusage;
    String month;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDbusage() {
        return dbusage;
    }

    public void setDbusage(String dbusage) {
        this.dbusage = dbusage;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
