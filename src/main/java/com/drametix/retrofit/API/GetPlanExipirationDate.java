/*
 * Posts a customer ID and an operator ID as form fields and delivers the reply, parsed as
 * PlanExpirationDateModel, to the callback without blocking.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.PlanExpirationDateModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetPlanExipirationDate {
    @FormUrlEncoded
    @POST("/planExpiration/")
    void getPlanExpirationDate(@Field("custid") String custID,
                               @Field("apiopid") String opid,
                               Callback<PlanExpirationDateModel> callback);
}
