/*
 * Form POST to /androidresetgenie/; Retrofit uses the @Field keys, so the first argument goes out
 * as mode whatever the Java parameter is called.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.ChangePasswordModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ChangePasswordAPI {
    @FormUrlEncoded
    @POST("/androidresetgenie/")
    void changePassword(
            @Field("mode") String CustId,
            @Field("mobileno") String MobileNo,

            Callback<ChangePasswordModel> gs_response);
}
