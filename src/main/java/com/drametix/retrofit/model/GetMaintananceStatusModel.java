package com.drametix.retrofit.model;

/**
 * Pairs a free-text message string with a GenStatusModel status, read from the keys message and
 * status.
 */
public class GetMaintananceStatusModel {
    String message;
    GenStatusModel status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
