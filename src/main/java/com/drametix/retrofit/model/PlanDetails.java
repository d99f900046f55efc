package com.drametix.retrofit.model;

/**
 * One plan of /residential/ and /nonresidential/: its name and its data allowance.
 */
public class PlanDetails {
    private String plan;
    /**
     * The allowance is text as sent, not a number; parse it before comparing plans.
     */
    private String gb;

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getGb() {
        return gb;
    }

    public void setGb(String gb) {
        this.gb = gb;
    }
}
