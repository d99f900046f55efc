/*
 * Form POST of opid and cid to /customerDataUsageNew/; the DataConsumptionModel result is
 * delivered asynchronously to the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.DataConsumptionModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetDataConsumptionAPI {
    @FormUrlEncoded
    @POST("/customerDataUsageNew/")
    void getDataConsumptionReport(
            @Field("opid") String OPID,
            @Field("cid") String CID,

            Callback<DataConsumptionModel> gs_response);
}
