/*
 * Logs a user out by posting customer ID, operator ID and mobile number as form fields, answered
 * through the callback with a GenericResponseModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LogoutAPI {

    @FormUrlEncoded
    @POST("/logout/")
    void logout (@Field("cid") String cid,
                 @Field("opid") String opid,
                 @Field("mobile") String mobile,
                 Callback<GenericResponseModel> callback);
}
