/*
 * Holds one announcement, filled from JSON keys that match the field names; every value, dates
 * included, stays a raw string, and the getters only read them.
 */
package com.drametix.retrofit.model;

/**
 * One announcement of /announcementMessage, as the announcement list shows it and ServiceRunner
 * keeps it.
 */
public class AnnouncementModel {
    String id;
    String title;
    String description;
    String link;
    String linkLabel;
    /**
     * startdate and enddate are unparsed strings, so any date comparison must parse them in the
     * reader's format.
     */
    String startdate;
    String enddate;
    String status;
    String uploads;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getLink() {
        return link;
    }

    public String getLinkLabel() {
        return linkLabel;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getStatus() {
        return status;
    }

    public String getUploads() {
        return uploads;
    }
}
