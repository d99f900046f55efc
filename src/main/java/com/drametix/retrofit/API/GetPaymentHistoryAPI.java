/*
 * Two payment-history calls. getPaymentHistory form-posts opid and cid to /paymentHistory/, while
 * getPaymentHistorynew sends the ids as query parameters to /takebill and returns a different
 * model.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.PaymentHistoryModel;
import com.drametix.retrofit.model.PaymentHistoryResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GetPaymentHistoryAPI {
    @FormUrlEncoded
    @POST("/paymentHistory/")
    void getPaymentHistory(
            @Field("opid") String OPID,
            @Field("cid") String CID,

            Callback<PaymentHistoryModel> gs_response);

    /**
     * The ids go in the URL under apiopid and apiuserid, with no body, and the reply is parsed
     * into PaymentHistoryResponseModel.
     */
    @POST("/takebill")
    void getPaymentHistorynew(
            @Query("apiopid") String OPID,
            @Query("apiuserid") String CID,
            Callback<PaymentHistoryResponseModel> gs_response);

}
