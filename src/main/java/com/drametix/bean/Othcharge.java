/*
 * Gson model for an extra charge: a whole-number amount and an untyped reason that Gson fills with
 * any JSON value.
 */
package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Othcharge {

	@SerializedName("amt")
	@Expose
	private Integer amt;
	@SerializedName("reason")
	@Expose
	private Object reason;

	public Integer getAmt() {
		return amt;
	}

	public void setAmt(Integer amt) {
		this.amt = amt;
	}

	public Object getReason() {
		return reason;
	}

	public void setReason(Object reason) {
		this.reason = reason;
	}

}
