/*
 * Posts a mobile number as the form field mobile to the status update endpoint and passes the
 * server reply, parsed into a GenericResponseModel, to the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UpdateLoginStatusAPI {

    @FormUrlEncoded
    @POST("/updateStatus/")
    void updateLoginStatus(@Field("mobile") String mobileNumber,
                           Callback<GenericResponseModel> callback);
}
