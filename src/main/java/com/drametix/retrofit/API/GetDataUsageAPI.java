/*
 * Form POST to /newgraph/; the operator id is sent under the key optrid and the customer id under
 * custid.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.DataUsageDetailsModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetDataUsageAPI {

    @FormUrlEncoded
    @POST("/newgraph/")
    void getDataUsage(
            @Field("custid") String custid,
            @Field("optrid") String opid,

            Callback<DataUsageDetailsModel> gs_response);
}
