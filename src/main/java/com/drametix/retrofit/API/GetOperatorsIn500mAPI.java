/*
 * Form POST of lat and lng, both passed as strings, to /setLatLong/; the reply is parsed into
 * OperatorsIn500mModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.OperatorsIn500mModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetOperatorsIn500mAPI {
    @FormUrlEncoded
    @POST("/setLatLong/")
    void getOperatorsIn500m(
            @Field("lat") String lat,
            @Field("lng") String lng,

            Callback<OperatorsIn500mModel> gs_response);
}
