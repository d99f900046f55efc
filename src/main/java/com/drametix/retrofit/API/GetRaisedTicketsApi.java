/*
 * Fetches the tickets a user has raised by sending user ID, mobile, user status and a count as URL
 * query parameters on a POST; the callback receives a GetTicketsResponseModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GetTicketsResponseModel;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GetRaisedTicketsApi {

    @POST("/gettickets")
    void GetTicketsRaised(@Query("userid") String custId,
                          @Query("mobile") String mobile,
                          @Query("userstatus") String custStatus,
                          @Query("totalno") String totalNumber,
                          Callback<GetTicketsResponseModel> callback
                          );
}
