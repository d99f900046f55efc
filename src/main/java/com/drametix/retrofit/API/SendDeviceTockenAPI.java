/*
 * Registers a device push token by posting it as the single form field token, with no user
 * identifier, and gets back a GenericResponseModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendDeviceTockenAPI {

    @FormUrlEncoded
    @POST("/pushnotiftoken/")
    void sendDeviceTocken(@Field("token") String token,
                          Callback<GenericResponseModel> callback);
}
