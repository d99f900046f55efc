/*
 * Form POST of the operator id to /checkDataBaseConnection/; the GenericResponseModel delivered to
 * the callback carries the server's answer.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckDatabaseConnectionBeforePayment {
    @FormUrlEncoded
    @POST("/checkDataBaseConnection/")
    void checkDB_connectionBeforePayment(
            @Field("opid") String OPID,

            Callback<GenericResponseModel> gs_response);
}
