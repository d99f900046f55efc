package com.drametix.retrofit.model;

/**
 * Holds a string body and a GenStatusModel status in package-private fields bound by name.
 */
public class LoginStatusModel {
    String body;
    GenStatusModel status;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
