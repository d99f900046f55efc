/*
 * Gson model for one plan rate: product, plan amount, subtotal, total, number of days and
 * validity, all held as strings, with nested discount and tax detail objects.
 */
package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class _1 {

    @SerializedName("mprod")
    @Expose
    private String mprod;
    @SerializedName("discount")
    @Expose
    private Discount discount;
    /**
     * The amounts arrive as strings, so callers must parse them before doing arithmetic, and
     * parsing fails on empty or non-numeric text.
     */
    @SerializedName("planamt")
    @Expose
    private String planamt;
    @SerializedName("subtotal")
    @Expose
    private String subtotal;
    /**
     * The day count is also a string, not an integer.
     */
    @SerializedName("noofdays")
    @Expose
    private String noofdays;
    @SerializedName("total")
    @Expose
    private String total;
    /**
     * Nested object filled by Gson from the "taxdetails" key; it stays null when the key is
     * absent.
     */
    @SerializedName("taxdetails")
    @Expose
    private Taxdetails taxdetails;
    @SerializedName("validity")
    @Expose
    private String validity;

    public String getMprod() {
        return mprod;
    }

    public void setMprod(String mprod) {
        this.mprod = mprod;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public String getPlanamt() {
        return planamt;
    }

    public void setPlanamt(String planamt) {
        this.planamt = planamt;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getNoofdays() {
        return noofdays;
    }

    public void setNoofdays(String noofdays) {
        this.noofdays = noofdays;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public Taxdetails getTaxdetails() {
        return taxdetails;
    }

    public void setTaxdetails(Taxdetails taxdetails) {
        this.taxdetails = taxdetails;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
