package com.drametix.retrofit.model;

/**
 * Envelope of a BillAmountDetails body and a GenStatusModel status; with no annotations, Gson
 * binds them by the field names body and status.
 */
public class BillPaymentModel {
    private BillAmountDetails body;
    private GenStatusModel status;

    public BillAmountDetails getBody() {
        return body;
    }

    public void setBody(BillAmountDetails body) {
        this.body = body;
    }


    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
