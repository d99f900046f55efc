/*
 * Retrofit contract that sends apiopid as a query parameter on a GET to /checkOprtrblock and
 * delivers the resulting GenStatusModel through the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenStatusModel;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface checkOprtrblock {
    @GET("/checkOprtrblock")
    void getCheckOprtrblock(@Query("apiopid") String apiopid, Callback<GenStatusModel> response);
}
