package com.drametix.retrofit.model;

/**
 * Holds employee mobile, customer mobile, customer id and opid as strings, and is filled as the
 * body of CallEnggResponseModel.
 */
public class CallDetails {
    private String empMobile;
    private String custMobile;
    /**
     * Kept as a string, so leading zeros or non-digit characters pass through unchanged.
     */
    private String custid;
    private String opid;

    public String getEmpMobile() {
        return empMobile;
    }

    public void setEmpMobile(String empMobile) {
        this.empMobile = empMobile;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }
}
