package com.drametix.retrofit.model;

/**
 * Envelope of a GenStatusModel status and a MacResetDetails body, both bound by the field names.
 */
public class MacResetResponseModel {
    GenStatusModel status;
    MacResetDetails body;

    public MacResetDetails getBody() {
        return body;
    }

    public void setBody(MacResetDetails body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
