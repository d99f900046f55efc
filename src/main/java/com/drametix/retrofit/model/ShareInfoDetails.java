/*
 * Holds six monetary figures as doubles, each with a plain getter and setter. Unset fields read
 * 0.0 rather than null. Nothing here adds or subtracts them, so every value is exactly what a
 * caller or deserializer set.
 */
package com.drametix.retrofit.model;

public class ShareInfoDetails {

    private double bbnlshare;
    private double optrshare;
    private double tds;
    private double gst;
    private double softcharge;
    /**
     * A stored figure like the others; it is never computed from the other five fields.
     */
    private double totbbnlshare;


    public double getBbnlshare() {
        return bbnlshare;
    }

    public void setBbnlshare(double bbnlshare) {
        this.bbnlshare = bbnlshare;
    }

    public double getOptrshare() {
        return optrshare;
    }

    public void setOptrshare(double optrshare) {
        this.optrshare = optrshare;
    }

    public double getTds() {
        return tds;
    }

    public void setTds(double tds) {
        this.tds = tds;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }

    public double getSoftcharge() {
        return softcharge;
    }

    public void setSoftcharge(double softcharge) {
        this.softcharge = softcharge;
    }

    public double getTotbbnlshare() {
        return totbbnlshare;
    }

    public void setTotbbnlshare(double totbbnlshare) {
        this.totbbnlshare = totbbnlshare;
    }
}
