package com.drametix.retrofit.model;

/**
 * One announcement of /announcementMessage, as the announcement list shows it.
 */
public class AnnouncementModel {
    String title;
    String description;
    String startdate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartdate() {
        return startdate;
    }
}
