/*
 * Loads the ticket subjects for an operator with a GET that sends the operator ID under the query
 * key param.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.SubjectResponseModel;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetTicketSubjects {
    @GET("/subject/")
    void getTicketSubjects(@Query("param") String operatorID,
                           Callback<SubjectResponseModel> callback);
}
