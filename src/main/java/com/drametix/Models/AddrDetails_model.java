package com.drametix.Models;

/**
 * An address picked on the map: the text, its coordinates and postal code, all strings.
 */
public class AddrDetails_model {
    private String address;
    private String lat;
    private String lng;
    private String zip;

    public AddrDetails_model(String address, String lat, String lng, String zip) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.zip = zip;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getZip() {
        return zip;
    }
}
