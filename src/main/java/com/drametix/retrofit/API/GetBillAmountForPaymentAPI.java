/*
 * Two ways of fetching an amount to pay: a form POST to /getAmount/ returning BillPaymentModel,
 * and a query-parameter POST to /planinfo returning GenericPaymentConfirmtion.
 */
package com.drametix.retrofit.API;

import com.drametix.bean.GenericPaymentConfirmtion;
import com.drametix.retrofit.model.BillPaymentModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GetBillAmountForPaymentAPI {
    @FormUrlEncoded
    @POST("/getAmount/")
    void getBillAmountForPayment(
            @Field("opid") String OPID,
            @Field("cid") String CID,
            @Field("month") String Month,

            Callback<BillPaymentModel> gs_response);

    /**
     * The query keys are apiopid, apiuserid and apidatausage, so the third argument goes out as
     * apidatausage whatever its Java name is; apptype is added as a fourth key.
     */
    @POST("/planinfo")
    void getBillAmountFromprodapi(
            @Query("apiopid") String OPID,
            @Query("apiuserid") String CID,
            @Query("apidatausage") String Month,
            @Query("apptype") String apptype,
            Callback<GenericPaymentConfirmtion> gs_response);

}
