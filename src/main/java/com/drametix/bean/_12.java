package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one plan entry, keyed by its JSON names; the three beans _12, _3 and _6 share the
 * same field set, so a change to the payload shape has to be made in all three.
 */
public class _12 {

    @SerializedName("mprod")
    @Expose
    private String mprod;
    @SerializedName("discount")
    @Expose
    private Discount discount;
    /**
     * Amounts, day count and validity are kept as the raw JSON strings, so any arithmetic or
     * comparison needs parsing at the point of use and a malformed value fails there, not during
     * deserialization.
     */
    @SerializedName("planamt")
    @Expose
    private String planamt;
    @SerializedName("subtotal")
    @Expose
    private String subtotal;
    @SerializedName("noofdays")
    @Expose
    private String noofdays;
    @SerializedName("total")
    @Expose
    private String total;
    /**
     * Nested objects stay null when the key is absent from the response, so callers reading tax or
     * discount values must check for null first.
     */
    @SerializedName("taxdetails")
    @Expose
    private Taxdetails taxdetails;
    @SerializedName("validity")
    @Expose
    private String validity;

    /**
     * 
     * @return
     *     The mprod
     */
    public String getMprod() {
        return mprod;
    }

    /**
     * 
     * @param mprod
     *     The mprod
     */
    public void setMprod(String mprod) {
        this.mprod = mprod;
    }

    /**
     * 
     * @return
     *     The discount
     */
    public Discount getDiscount() {
        return discount;
    }

    /**
     * 
     * @param discount
     *     The discount
     */
    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    /**
     * 
     * @return
     *     The planamt
     */
    public String getPlanamt() {
        return planamt;
    }

    /**
     * 
     * @param planamt
     *     The planamt
     */
    public void setPlanamt(String planamt) {
        this.planamt = planamt;
    }

    /**
     * 
     * @return
     *     The subtotal
     */
    public String getSubtotal() {
        return subtotal;
    }

    /**
     * 
     * @param subtotal
     *     The subtotal
     */
    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * 
     * @return
     *     The noofdays
     */
    public String getNoofdays() {
        return noofdays;
    }

    /**
     * 
     * @param noofdays
     *     The noofdays
     */
    public void setNoofdays(String noofdays) {
        this.noofdays = noofdays;
    }

    /**
     * 
     * @return
     *     The total
     */
    public String getTotal() {
        return total;
    }

    /**
     * 
     * @param total
     *     The total
     */
    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * 
     * @return
     *     The taxdetails
     */
    public Taxdetails getTaxdetails() {
        return taxdetails;
    }

    /**
     * 
     * @param taxdetails
     *     The taxdetails
     */
    public void setTaxdetails(Taxdetails taxdetails) {
        this.taxdetails = taxdetails;
    }

    /**
     * 
     * @return
     *     The validity
     */
    public String getValidity() {
        return validity;
    }

    /**
     * 
     * @param validity
     *     The validity
     */
    public void setValidity(String validity) {
        this.validity = validity;
    }

}
