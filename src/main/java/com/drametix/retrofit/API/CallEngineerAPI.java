/*
 * Asynchronous GET that sends the ticket id as the ticketid query parameter and delivers a
 * CallEnggResponseModel to the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.CallEnggResponseModel;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CallEngineerAPI {
    @GET("/callToEmployee?")
    void callEngineer(@Query("ticketid") String ticketId,

                      Callback<CallEnggResponseModel> gs_response);
}
