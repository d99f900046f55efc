package com.drametix.retrofit.model;

/**
 * Answer of /androidresetgenie/: message is "success" when the password was reset.
 */
public class ChangePasswordModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
