/*
 * Gson model for a penalty with whole-number month, amount and total fields, each null when its
 * key is absent.
 */
package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Penalty {

	@SerializedName("month")
	@Expose
	private Integer month;
	@SerializedName("amt")
	@Expose
	private Integer amt;
	@SerializedName("total")
	@Expose
	private Integer total;

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Integer getAmt() {
		return amt;
	}

	public void setAmt(Integer amt) {
		this.amt = amt;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

}
