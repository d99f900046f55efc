/*
 * Form POST of the customer and operator ids under the keys cid and opid to
 * /checkForAnyPendingAddressRequest/, with a GenericResponseModel returned through the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckIfAddrReqMadeAPI {
    @FormUrlEncoded
    @POST("/checkForAnyPendingAddressRequest/")
    void checkIfAddrReqMade(
            @Field("cid") String CUST_ID,
            @Field("opid") String OPERATOR_ID,

            Callback<GenericResponseModel> gs_response);
}
