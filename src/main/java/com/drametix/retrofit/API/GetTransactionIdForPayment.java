/*
 * Requests a transaction ID for a payment by posting the operator ID as the form field opid, and
 * delivers the result as a TransactionIdModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.TransactionIdModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetTransactionIdForPayment {

    @FormUrlEncoded
    @POST("/transactionId/")
    void getTransactionId(@Field("opid") String operatorID,
                          Callback<TransactionIdModel> callback);
}
