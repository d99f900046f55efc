package com.drametix.retrofit.model;

/**
 * One entry of /pushNotificationMessage: subject, date and text of a notification.
 */
public class PushnotificationDetails {
    private String subject;
    private String mdate;
    private String message;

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
