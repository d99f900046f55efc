/*
 * Holds one nearby operator as strings exactly as the server sends them, filled by the JSON mapper
 * or the setters. A reader must parse latitude and longitude itself and handle empty or null
 * values before placing anything on a map.
 */
package com.drametix.retrofit.model;

/**
 * One operator of /setLatLong/: position (strings, empty if unknown), name, id, phone, address.
 */
public class NearByOprDetails {
    /**
     * Kept as text rather than a number because an unknown position comes as an empty string,
     * which no numeric field could hold.
     */
    private String latitude;
    private String longitude;
    private String opr_name;
    private String opt_id;
    private String cnum;
    private String optrAddr;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOpr_name() {
        return opr_name;
    }

    public void setOpr_name(String opr_name) {
        this.opr_name = opr_name;
    }

    public String getOpt_id() {
        return opt_id;
    }

    public void setOpt_id(String opt_id) {
        this.opt_id = opt_id;
    }

    public String getCnum() {
        return cnum;
    }

    public void setCnum(String cnum) {
        this.cnum = cnum;
    }

    public String getOptrAddr() {
        return optrAddr;
    }

    public void setOptrAddr(String optrAddr) {
        this.optrAddr = optrAddr;
    }
}
