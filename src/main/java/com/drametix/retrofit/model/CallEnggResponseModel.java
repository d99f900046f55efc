package com.drametix.retrofit.model;

/**
 * Response pairing a CallDetails body with a status typed as GenericResponseModel, so the actual
 * status object sits one level deeper, reached through getStatus().getStatus().
 */
public class CallEnggResponseModel {

    private CallDetails body;
    private GenericResponseModel status;

    public CallDetails getBody() {
        return body;
    }

    public void setBody(CallDetails body) {
        this.body = body;
    }

    public GenericResponseModel getStatus() {
        return status;
    }

    public void setStatus(GenericResponseModel status) {
        this.status = status;
    }

}
