/*
 * Offers two ways to raise a support ticket: a GET that puts a single subject in the query string,
 * and a form POST that can carry several subjects. Both return a RaiseNewTicketModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.RaiseNewTicketModel;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RaiseNewTicketAPI {
    /**
     * The argument named custId is sent under the key opid, and operId under operid, so both keys
     * carry values supplied by the caller.
     */
    @GET("/raiseTicket")
    void getRaiseTicket(@Query("opid") String custId,
                        @Query("name") String custName,
                        @Query("sub") String subject,
                        @Query("mobile") String mobileNumber,
                        @Query("comment") String comment,
                        @Query("address") String address,
                        @Query("operid") String operId,

                        Callback<RaiseNewTicketModel> callback
    );

    /**
     * Retrofit sends each element of subjectList as its own sub[] field. The list ["A","B"]
     * becomes two sub[] entries in the body, and an empty list sends none.
     */
    @FormUrlEncoded
    @POST("/raiseTicket/")
    void raiseNewTicket(@Field("opid") String operatorID,
                        @Field("name") String customerName,
                        @Field("sub[]") ArrayList<String> subjectList,
                        @Field("mobile") String mobile,
                        @Field("comment") String comment,
                        @Field("address") String address,
                        @Field("operid") String operId,
                        Callback<RaiseNewTicketModel> callback);

}
