/*
 * Parameterless GET to /custcare/ whose reply is parsed into CustCareNumModel for the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.CustCareNumModel;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetCallCenterNumberAPI {
    @GET("/custcare/")
    void getCallCenterNumber(
            Callback<CustCareNumModel> gs_response);
}
