/*
 * Envelope of a GenStatusModel status and a single CheckCustomerProofsDetails body, both bound by
 * field name when parsed.
 */
package com.drametix.retrofit.model;

public class CheckCustomersProofsModel {
    private GenStatusModel status;
    private CheckCustomerProofsDetails body;

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }

    public CheckCustomerProofsDetails getBody() {
        return body;
    }

    public void setBody(CheckCustomerProofsDetails body) {
        this.body = body;
    }
}
