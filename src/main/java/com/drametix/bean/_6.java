package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one plan entry matching _12 and _6 field for field; a renamed or added JSON key
 * must be mirrored across all three classes.
 */
public class _6 {

    @SerializedName("mprod")
    @Expose
    private String mprod;
    @SerializedName("discount")
    @Expose
    private Discount discount;
    /**
     * Numeric values are held as the raw JSON text, so callers parse them and must handle a
     * missing or malformed value themselves.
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
     * Left null when the response omits these keys; check before reading through them.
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
