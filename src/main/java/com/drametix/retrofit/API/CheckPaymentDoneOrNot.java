/*
 * Form POST of opid and cid to /checkPayment/; the GenericResponseModel passed to the callback
 * holds the server's reply for that customer.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckPaymentDoneOrNot {
    @FormUrlEncoded
    @POST("/checkPayment/")
    void checkIfPaymentDoneOrNot(@Field("opid") String opid,
                                 @Field("cid")String cid,
                                 Callback<GenericResponseModel> callback);
}
