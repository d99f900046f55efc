/*
 * Form POST that sends the operator id as optrid to /maintenance/, with GetMaintananceStatusModel
 * returned through the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GetMaintananceStatusModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetMaintananceStatusAPI {
    @FormUrlEncoded
    @POST("/maintenance/")
    void getMaintenanceStatus(
            @Field("optrid") String opid,

            Callback<GetMaintananceStatusModel> gs_response);
}
