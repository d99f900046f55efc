/*
 * Posts a mobile number as a form field to the connection-count endpoint and delivers the reply to
 * the callback as a GenericResponseModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface NewConnRequestCount {

    @FormUrlEncoded
    @POST("/noofconnection/")
    void newConnRequestCount(@Field("mobile") String mobile,
                             Callback<GenericResponseModel> callback);
}
