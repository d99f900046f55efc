/*
 * Asks for the status of a single ticket by posting its ID as the form field ticketid; the
 * callback receives a GetParticularTicketStatusModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GetParticularTicketStatusModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetSpecificTicketStatus {

    @FormUrlEncoded
    @POST("/getParticularTicketStatus/")
    void getSpecificTicketStatus(@Field("ticketid") String ticketID,
                                 Callback<GetParticularTicketStatusModel> callback);
}
