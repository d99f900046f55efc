package com.drametix.retrofit.model;

/**
 * Envelope of a GenStatusModel status and one DataConsumptionDetails body, bound by the field
 * names status and body.
 */
public class DataConsumptionModel {
    private GenStatusModel status;
    private DataConsumptionDetails body;

    public DataConsumptionDetails getBody() {
        return body;
    }

    public void setBody(DataConsumptionDetails body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
