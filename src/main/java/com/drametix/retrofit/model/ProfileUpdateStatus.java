/*
 * Maps the status object by its snake_case keys; both fields are boxed, so a missing key gives
 * null rather than zero.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "status" object of the prod/apis endpoints.
 */
public class ProfileUpdateStatus {

    @SerializedName("err_code")
    @Expose
    private Integer errCode;
    @SerializedName("err_msg")
    @Expose
    private String errMsg;

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
