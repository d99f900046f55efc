/*
 * Two ways of closing a ticket: one sends form fields, the other sends query parameters. Both
 * deliver a GenericResponseModel to the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CloseTicketAPI {
    @FormUrlEncoded
    @POST("/closeticket/")
    void closeTicket(
            @Field("custid") String custid,
            @Field("ticketid") String ticketid,
            @Field("rating") String rating,
            @Field("status") String status,

            Callback<GenericResponseModel> gs_response);

    @POST("/closeticket")
    void closeTicketKV(
            @Query("custid") String custid,
            @Query("ticketid") String ticketid,
            @Query("engr_rating") String engrRating,
            @Query("status") String status,
            Callback<GenericResponseModel> gs_response);
}
