package com.drametix.retrofit.model;

/**
 * Profile of a user registered for a new connection.
 */
public class UnregUserDetails {
    /**
     * There are no setters: filled only by parsing, and missing keys read as null.
     */
    String fname;
    String lname;
    String mobile;
    String email;

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
