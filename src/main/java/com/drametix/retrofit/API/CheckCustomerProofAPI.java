/*
 * Posts cid and opid as query parameters to /checkDoc1 and hands the parsed CheckPendingDocModel
 * to the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.CheckPendingDocModel;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CheckCustomerProofAPI {
    @POST("/checkDoc1")
    void checkcustomer(@Query("cid") String cid,
                       @Query("opid") String opid,
                       Callback<CheckPendingDocModel> callback);
}
