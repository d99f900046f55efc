/*
 * Form POST of userid to /checkpendingticketNewLatest/; the reply is parsed into
 * CheckForPendingTicketsModel and delivered asynchronously to the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.CheckForPendingTicketsModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckPendingTicketStatus {
    @FormUrlEncoded
    @POST("/checkpendingticketNewLatest/")
    void checkForPendingTickets(
            @Field("userid") String UserId,

            Callback<CheckForPendingTicketsModel> gs_response);
}
