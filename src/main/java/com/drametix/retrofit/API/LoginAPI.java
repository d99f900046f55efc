/*
 * Starts an OTP login by posting only the mobile number as a form field; the callback gets a
 * RequestOTPModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.RequestOTPModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LoginAPI {

    @FormUrlEncoded
    @POST("/androidvalidate/")
    void requestOTP(@Field("mobile") String mobileNumber,
                    Callback<RequestOTPModel> callback);
}
