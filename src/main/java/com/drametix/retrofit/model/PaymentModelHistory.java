/*
 * One payment row from a reply whose JSON keys are mostly snake_case; @SerializedName maps each
 * key, such as trans_id or paid_amt, to a camelCase field. Every value, including amounts and
 * dates, is kept as a string, so arithmetic and date logic must parse first. Rows arrive as the
 * result list of PaymentHistoryResponseModel and are read through plain getters and setters.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentModelHistory {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * trans_id and gatewaytransid are bound to separate fields and are not reconciled here.
     */
    @SerializedName("trans_id")
    @Expose
    private String transId;
    @SerializedName("gatewaytransid")
    @Expose
    private String gatewaytransid;
    /**
     * bill_num and billnumber are two different JSON keys feeding two separate fields, read
     * through getBillNum and getBillnumber.
     */
    @SerializedName("bill_num")
    @Expose
    private String billNum;
    @SerializedName("billnumber")
    @Expose
    private String billnumber;
    @SerializedName("remark")
    @Expose
    private String remark;
    /**
     * plan_rate, discount_amt, other_charges and paid_amt are all strings; no total is computed
     * here, and a value such as 499.00 must be parsed before any sum.
     */
    @SerializedName("plan_rate")
    @Expose
    private String planRate;
    @SerializedName("discount_amt")
    @Expose
    private String discountAmt;
    @SerializedName("other_charges")
    @Expose
    private String otherCharges;
    @SerializedName("paid_amt")
    @Expose
    private String paidAmt;
    @SerializedName("pymt_mode")
    @Expose
    private String pymtMode;
    /**
     * Dates stay in whatever text format the server sends, with no parsing or validation.
     */
    @SerializedName("payment_date")
    @Expose
    private String paymentDate;


    @SerializedName("trans_status")
    @Expose
    private String transStatus;
    @SerializedName("renew_status")
    @Expose
    private String renewStatus;
    /**
     * expirydate and renewdate use lowercase keys with no underscore, unlike payment_date, so each
     * annotation must match the server spelling exactly.
     */
    @SerializedName("expirydate")
    @Expose
    private String expirydate;
    @SerializedName("renewdate")
    @Expose
    private String renewdate;

    /**
     * Mapped from planname, which differs from the field name planName in PaymentHistoryDetails,
     * so copying between the two classes needs an explicit setter call.
     */
    @SerializedName("planname")
    @Expose
    private String planname;

    public String getPlanRate() {
        return planRate;
    }

    public void setPlanRate(String planRate) {
        this.planRate = planRate;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public String getRenewdate() {
        return renewdate;
    }

    public void setRenewdate(String renewdate) {
        this.renewdate = renewdate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }


    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getOtherCharges() {
        return otherCharges;
    }

    public void setOtherCharges(String otherCharges) {
        this.otherCharges = otherCharges;
    }

    public String getPaidAmt() {
        return paidAmt;
    }

    public void setPaidAmt(String paidAmt) {
        this.paidAmt = paidAmt;
    }

    public String getPymtMode() {
        return pymtMode;
    }

    public void setPymtMode(String pymtMode) {
        this.pymtMode = pymtMode;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getRenewStatus() {
        return renewStatus;
    }

    public void setRenewStatus(String renewStatus) {
        this.renewStatus = renewStatus;
    }

    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }

    public String getBillNum() {
        return billNum;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public String getBillnumber() {
        return billnumber;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getGatewaytransid() {
        return gatewaytransid;
    }

    public void setGatewaytransid(String gatewaytransid) {
        this.gatewaytransid = gatewaytransid;
    }

}
