/*
 * Pairs a customer care string with a GenStatusModel status, both bound by field name and
 * reachable directly within this package.
 */
package com.drametix.retrofit.model;

public class CustCareNumModel {
    String custcare;
    GenStatusModel status;

    public String getCustcare() {
        return custcare;
    }

    public void setCustcare(String custcare) {
        this.custcare = custcare;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
