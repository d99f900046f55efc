/*
 * Form POST of cid and opid to /checkDoc1/; CheckCustomerProofAPI calls a path of the same name
 * with the values in the query string and a different result model.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.CheckForPendingDocsModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckForPendingDocsAPI {
    @FormUrlEncoded
    @POST("/checkDoc1/")
    void checkForPendingDocsToBeSubmitted(
            @Field("cid") String cid,
            @Field("opid") String opid,
            Callback<CheckForPendingDocsModel> gs_response
    );
}
