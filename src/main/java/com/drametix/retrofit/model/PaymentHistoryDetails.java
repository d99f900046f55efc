/*
 * Per-payment record of thirteen string fields, exposed through getters and setters and declared
 * Parcelable so it can travel inside an Android Intent or Bundle. Android finds the static CREATOR
 * to rebuild instances, calling the Parcel constructor for each one and newArray for arrays, while
 * writeToParcel is the hook for flattening. Records are also built through the no-arg constructor
 * and filled by the setters. The class serves as the element type of PaymentHistoryModel's body.
 */
package com.drametix.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentHistoryDetails implements Parcelable {
    private String id;
    /**
     * billNum and billnum are distinct fields; field names match JSON keys case-sensitively, so a
     * key billNum fills this one and billnum fills the other, read through getBillNum and
     * getBillnum.
     */
    private String billNum;
    private String date;
    private String paymentDate;
    private String transId;
    private String paymentmode;
    private String planName;
    /**
     * Amounts are strings, so a value such as 499.00 must be parsed before any arithmetic.
     */
    private String amount;
    private String billnum;
    private String transStatus;
    private String renewStatus;
    private String expiryDate;
    private String renewDate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getBillnum() {
        return billnum;
    }

    public void setBillnum(String billnum) {
        this.billnum = billnum;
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

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getRenewDate() {
        return renewDate;
    }

    public void setRenewDate(String renewDate) {
        this.renewDate = renewDate;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getBillNum() {
        return billNum;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PaymentHistoryDetails(Parcel in) {
    }

    /**
     * Raw Creator type, so callers receive Object from its methods and must cast to
     * PaymentHistoryDetails.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PaymentHistoryDetails createFromParcel(Parcel in) {
            // Each call builds a fresh instance from the Parcel positioned at this record.
            return new PaymentHistoryDetails(in);
        }

        @Override
        public PaymentHistoryDetails[] newArray(int size) {
             // Returns an array of nulls of the given size for the framework to fill.
             return new PaymentHistoryDetails[size];
        }
    };
    /**
     * Needed alongside the Parcel constructor so a record can be created empty and then filled
     * through the setters.
     */
    public PaymentHistoryDetails(){

    }
    @Override
    public int describeContents() {
        // 0 means the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int hashCode() {
        // Delegates to Object's identity hash, and equals is not overridden, so two records with
        // identical fields are still treated as different.
        return super.hashCode();
    }
}
