/*
 * Plain holder for one connection row, filled by the JSON mapper through its fields or by the
 * setters. No field is checked or defaulted, so any key missing from the answer stays null and
 * readers must allow for it.
 */
package com.drametix.retrofit.model;

/**
 * One connection of /noofInternetConnections/: customer, operator and address.
 */
public class MyConnectionDetails {
    private String name;
    /**
     * Sent along with cid as the opid parameter when a connection's data usage is requested.
     */
    private String opid;
    private String cid;
    private String address;
    private String optrname;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOptrname() {
        return optrname;
    }

    public void setOptrname(String optrname) {
        this.optrname = optrname;
    }
}
