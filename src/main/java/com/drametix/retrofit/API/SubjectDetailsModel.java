package com.drametix.retrofit.API;

/**
 * One ticket subject of /subject/: its id and text.
 */
public class SubjectDetailsModel {
    private String id;
    private String subject;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }
}
