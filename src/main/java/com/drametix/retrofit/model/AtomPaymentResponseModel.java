/*
 * A mutable holder for one gateway payment outcome: the caller fills each field through its
 * setter, and each getter returns exactly what was last set, or null if it was never set. All
 * values, amounts included, are strings, so no arithmetic or formatting happens here and the
 * sender decides each value's text.
 */
package com.drametix.retrofit.model;

/**
 * Atom gateway outcome, built by hand and sent to /savemobilepayment/ and /paymentDetailsNetmon/.
 */
public class AtomPaymentResponseModel {
    /**
     * opid, cid and transid are set by the caller like every other field; nothing here checks that
     * they are present or consistent.
     */
    private String opid;
    private String cid;
    private String transid;
    /**
     * The amounts are independent strings: totalAmt and paidAmt are not derived here from
     * planRate, discount, serviceTax or gateWayCrgs, so a caller that changes one amount must set
     * the others to match.
     */
    private String planRate;
    private String discount;
    private String serviceTax;
    private String gateWayCrgs;
    private String bankname;
    private String totalAmt;
    private String paidAmt;
    private String paymentDoneBy;
    /**
     * gateWayTransId and bankTransId are separate from transid and are never filled from it.
     */
    private String gateWayTransId;
    private String bankTransId;
    /**
     * tranStatus and renewStatus are free strings; no set of allowed values is enforced here.
     */
    private String tranStatus;
    private String renewStatus;
    private String onlinePayenType;
    private String mobile;
    private String noofmonth;
    /**
     * Holds a string as given; nothing here parses or validates it.
     */
    private String json;
    private String traceId;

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

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getPlanRate() {
        return planRate;
    }

    public void setPlanRate(String planRate) {
        this.planRate = planRate;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(String serviceTax) {
        this.serviceTax = serviceTax;
    }

    public String getGateWayCrgs() {
        return gateWayCrgs;
    }

    public void setGateWayCrgs(String gateWayCrgs) {
        this.gateWayCrgs = gateWayCrgs;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getPaidAmt() {
        return paidAmt;
    }

    public void setPaidAmt(String paidAmt) {
        this.paidAmt = paidAmt;
    }

    public String getPaymentDoneBy() {
        return paymentDoneBy;
    }

    public void setPaymentDoneBy(String paymentDoneBy) {
        this.paymentDoneBy = paymentDoneBy;
    }

    public String getGateWayTransId() {
        return gateWayTransId;
    }

    public void setGateWayTransId(String gateWayTransId) {
        this.gateWayTransId = gateWayTransId;
    }

    public String getBankTransId() {
        return bankTransId;
    }

    public void setBankTransId(String bankTransId) {
        this.bankTransId = bankTransId;
    }

    public String getTranStatus() {
        return tranStatus;
    }

    public void setTranStatus(String tranStatus) {
        this.tranStatus = tranStatus;
    }

    public String getRenewStatus() {
        return renewStatus;
    }

    public void setRenewStatus(String renewStatus) {
        this.renewStatus = renewStatus;
    }

    public String getOnlinePayenType() {
        return onlinePayenType;
    }

    public void setOnlinePayenType(String onlinePayenType) {
        this.onlinePayenType = onlinePayenType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNoofmonth() {
        return noofmonth;
    }

    public void setNoofmonth(String noofmonth) {
        this.noofmonth = noofmonth;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
