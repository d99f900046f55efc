/*
 * Holds a date string, a day count and a GenStatusModel status. noofDays is a primitive int, so it
 * reads 0 when never set, while date and status stay null.
 */
package com.drametix.retrofit.model;

public class PlanExpirationDateModel {
    String date;
    int noofDays;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }

    GenStatusModel status;

    public int getNoofDays() {
        return noofDays;
    }

    public void setNoofDays(int noofDays) {
        this.noofDays = noofDays;
    }
}
