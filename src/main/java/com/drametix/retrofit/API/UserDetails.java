/*
 * Holds one customer's profile and plan data, plus the operator's name, address and mobile, all as
 * Strings, and lets the object travel between Android components as a Parcelable. The
 * field-by-field constructor builds it from loaded data, writeToParcel flattens it, and CREATOR
 * rebuilds it through the Parcel constructor. Both Parcel paths handle the 14 fields in one fixed
 * order, and any change must keep the two in step.
 */
package com.drametix.retrofit.API;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetails implements Parcelable{
    /**
     * Android calls this factory to rebuild instances from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return new UserDetails(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new UserDetails[size];
        }
    };
    /**
     * These fields are package-private, so code in this package can read or change them without
     * the getters and setters.
     */
    String opid;
    String custid;
    String custname;
    String address;
    String mobile;

    String email;
    String plan;
    String upto;
    String planrate;
    String conntype;
    String custImg;
    String optrname;
    String optraddr;
    String optrmob;

    /**
     * Assigns all 14 values by position. Every parameter is a String, so swapping two arguments,
     * such as address and email, compiles and stores each value in the other's field.
     */
    public UserDetails(String opid, String custid, String custname, String address, String mobile, String email, String plan, String upto, String planrate, String conntype, String custImg, String optrname, String optraddr, String optrmob) {
        this.opid = opid;
        this.custid = custid;
        this.custname = custname;
        this.address = address;
        this.mobile = mobile;
        this.email = email;
        this.plan = plan;
        this.upto = upto;
        this.planrate = planrate;
        this.conntype = conntype;
        this.custImg = custImg;
        this.optrname = optrname;
        this.optraddr = optraddr;
        this.optrmob = optrmob;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, opid first and optrmob
     * last. Parcel data carries no field names: if writeToParcel wrote email before mobile while
     * this reader stayed as it is, mobile would receive the email and email the mobile. A null
     * written by writeString comes back as null.
     */
    public UserDetails(Parcel in){

        this.opid = in.readString();
        this.custid=in.readString();
        this.custname = in.readString();
        this.address = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.plan = in.readString();
        this.upto = in.readString();
        this.planrate = in.readString();
        this.conntype = in.readString();
        this.custImg = in.readString();
        this.optrname = in.readString();
        this.optraddr = in.readString();
        this.optrmob = in.readString();

    }
    public String getConntype() {
        return conntype;
    }

    public void setConntype(String conntype) {
        this.conntype = conntype;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getUpto() {
        return upto;
    }

    public void setUpto(String upto) {
        this.upto = upto;
    }

    public String getPlanrate() {
        return planrate;
    }

    public void setPlanrate(String planrate) {
        this.planrate = planrate;
    }

    public String getCustImg() {
        return custImg;
    }

    public void setCustImg(String custImg) {
        this.custImg = custImg;
    }

    public String getOptrname() {
        return optrname;
    }

    /**
     * Sets optrname even though the method name differs from the field name; getOptrname reads the
     * same field.
     */
    public void setOperatorName(String optrname) {
        this.optrname = optrname;
    }

    public String getOptraddr() {
        return optraddr;
    }

    public void setOptraddr(String optraddr) {
        this.optraddr = optraddr;
    }

    public String getOptrmob() {
        return optrmob;
    }

    public void setOptrmob(String optrmob) {
        this.optrmob = optrmob;
    }

    /**
     * The flags argument is ignored. Each field is written as a String in the same order the
     * Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(opid);
        parcel.writeString(custid);
        parcel.writeString(custname);
        parcel.writeString(address);
        parcel.writeString(mobile);
        parcel.writeString(email);
        parcel.writeString(plan);
        parcel.writeString(upto);
        parcel.writeString(planrate);
        parcel.writeString(conntype);
        parcel.writeString(custImg);
        parcel.writeString(optrname);
        parcel.writeString(optraddr);
        parcel.writeString(optrmob);
    }

    /**
     * Returns 0 because the object holds only Strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


}
