/*
 * Retrofit contract that form-encodes cid, mobile and otp into a POST to /checkOTP/. The call
 * returns nothing and instead hands the parsed GenericResponseModel, which holds only a status, to
 * the supplied callback asynchronously.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface VerifyOtpAPI {
    @FormUrlEncoded
    @POST("/checkOTP/")
    void verifyOTP(@Field("cid") String cid,
                @Field("mobile") String mobile,
                @Field("otp") String otp,
                Callback<GenericResponseModel> response);

}
