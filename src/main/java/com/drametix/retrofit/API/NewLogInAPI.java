/*
 * Requests a login OTP by posting the mobile number together with the fcm value as form fields,
 * answered asynchronously with a LoginDetailsModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.LoginDetailsModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface NewLogInAPI {
    @FormUrlEncoded
    @POST("/login/")
    void newLogin_requestOTP(@Field("mobile") String mobile,
                             @Field("fcm") String fcm,
                             Callback<LoginDetailsModel> callback);
}
