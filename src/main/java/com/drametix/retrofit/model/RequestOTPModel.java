package com.drametix.retrofit.model;

/**
 * Answer of /androidvalidate/: message holds the customer id, message1 the OTP.
 */
public class RequestOTPModel {
    /**
     * There are no setters: values come only from parsing, and keys missing from the answer read
     * as null.
     */
    String message;
    String message1;
    String connection_type;
    String address;
    String opid;

    public String getMessage() {
        return message;
    }

    public String getMessage1() {
        return message1;
    }

    public String getConnection_type() {
        return connection_type;
    }

    public String getAddress() {
        return address;
    }

    public String getOpid() {
        return opid;
    }
}
