/*
 * Form POST of a mobile number to /noofInternetConnections/; the MyConnectionsModel reply arrives
 * through the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.MyConnectionsModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetMyConnectionsAPI {
    @FormUrlEncoded
    @POST("/noofInternetConnections/")
    void getMyConnections(
            @Field("mobile") String mobileNo,

            Callback<MyConnectionsModel> gs_response);
}
