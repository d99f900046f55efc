/*
 * Holds one notification as three strings; the fields are package-private, so the JSON mapper or
 * same-package code may fill them directly, and mdate stays unparsed text.
 */
package com.drametix.retrofit.model;

/**
 * One entry of the push notification history: subject, date and message.
 */
public class PushnotificationDetails {
    String subject;
    String mdate;
    String message;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMdate() {
        return mdate;
    }

    public void setMdate(String mdate) {
        this.mdate = mdate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
