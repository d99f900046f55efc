/*
 * Gson model for the result block of a payment reply. It holds plan and account details as
 * strings, balances as decimals, and nested plan rates, penalty and other charge objects.
 */
package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

	@SerializedName("current_expiry")
	@Expose
	private String currentExpiry;
	@SerializedName("gstno")
	@Expose
	private String gstno;
	@SerializedName("planname")
	@Expose
	private String planname;
	@SerializedName("mobile")
	@Expose
	private String mobile;
	@SerializedName("onlinepay")
	@Expose
	private String onlinepay;
	/**
	 * A single rate as text, separate from the structured planrates object below.
	 */
	@SerializedName("planrate")
	@Expose
	private String planrate;
	/**
	 * These three balances are Double objects and stay null when the key is absent, so unboxing
	 * them without a check throws.
	 */
	@SerializedName("prevbalance")
	@Expose
	private Double prevbalance;
    @SerializedName("oldtotamt")
    @Expose
    private Double oldtotamt;
    @SerializedName("oldpaidamt")
    @Expose
    private Double oldpaidamt;

	/**
	 * Held as text, so callers compare strings rather than booleans.
	 */
	@SerializedName("ispending")
	@Expose
	private String ispending;

    @SerializedName("srvid")
    @Expose
    private String srvid;

	@SerializedName("planrates")
	@Expose
	private Planrates planrates;
	/**
	 * Starts null and stays null unless the JSON has "message"; its elements can be any JSON type.
	 */
	@SerializedName("message")
	@Expose
	private List<Object> message = null;

	/**
	 * Nested objects; each is null when its key is absent.
	 */
	@SerializedName("penalty")
	@Expose
	private Penalty penalty;
	@SerializedName("othcharge")
	@Expose
	private Othcharge othcharge;

	public String getIspending() {
		return ispending;
	}

	public void setIspending(String ispending) {
		this.ispending = ispending;
	}

	public String getPlanrate() {
		return planrate;
	}

	public void setPlanrate(String planrate) {
		this.planrate = planrate;
	}

	public Double getPrevbalance() {
		return prevbalance;
	}

	public void setPrevbalance(Double prevbalance) {
		this.prevbalance = prevbalance;
	}

    public String getSrvid() {
        return srvid;
    }

    public void setSrvid(String srvid) {
        this.srvid = srvid;
    }

    public Double getOldtotamt() {
        return oldtotamt;
    }

    public void setOldtotamt(Double oldtotamt) {
        this.oldtotamt = oldtotamt;
    }

    public Double getOldpaidamt() {
        return oldpaidamt;
    }

    public void setOldpaidamt(Double oldpaidamt) {
        this.oldpaidamt = oldpaidamt;
    }

    public Penalty getPenalty() {
		return penalty;
	}

	public void setPenalty(Penalty penalty) {
		this.penalty = penalty;
	}

	public Othcharge getOthcharge() {
		return othcharge;
	}

	public void setOthcharge(Othcharge othcharge) {
		this.othcharge = othcharge;
	}

	public String getCurrentExpiry() {
		return currentExpiry;
	}

	public void setCurrentExpiry(String currentExpiry) {
		this.currentExpiry = currentExpiry;
	}

	public String getGstno() {
		return gstno;
	}

	public void setGstno(String gstno) {
		this.gstno = gstno;
	}

	public String getPlanname() {
		return planname;
	}

	public void setPlanname(String planname) {
		this.planname = planname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOnlinepay() {
		return onlinepay;
	}

	public void setOnlinepay(String onlinepay) {
		this.onlinepay = onlinepay;
	}

	public Planrates getPlanrates() {
		return planrates;
	}

	public void setPlanrates(Planrates planrates) {
		this.planrates = planrates;
	}

	public List<Object> getMessage() {
		return message;
	}

	public void setMessage(List<Object> message) {
		this.message = message;
	}

}
