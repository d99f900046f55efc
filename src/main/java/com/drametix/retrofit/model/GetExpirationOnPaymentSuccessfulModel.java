package com.drametix.retrofit.model;

/**
 * Reply with a plain string body and a GenStatusModel status, so any date in the body arrives
 * unparsed.
 */
public class GetExpirationOnPaymentSuccessfulModel {
    private String body;
    private GenStatusModel status;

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
