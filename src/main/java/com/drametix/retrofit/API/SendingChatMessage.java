/*
 * Posts one chat message on a ticket as a multipart request. The request carries the text, a file
 * attachment, sender and contact details, and location, and the server's reply is parsed as a
 * ChatHelper.
 */
package com.drametix.retrofit.API;

import com.drametix.fragment.chatmodule.vo.ChatHelper;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface SendingChatMessage {
    /**
     * Each argument becomes its own named part. Retrofit leaves out a part whose value is null, so
     * a text-only message can pass null for attachment. The timestamp under randtime is whatever
     * String the caller supplies.
     */
    @Multipart
    @POST("/ticketChatInput/")
    void sendChatMessage(@Part("ticketid") String ticketID,
                         @Part("username") String customerID,
                         @Part("message") String chatMessage,
                         @Part("attachment") TypedFile attachment,
                         @Part("opid") String operatorID,
                         @Part("custMob") String mobile,
                         @Part("type") String typeOfMessage,
                         @Part("randtime") String timestamp,
                         @Part("address") String address,
                         @Part("latitude") String latitude,
                         @Part("longitude") String longitude,
                         @Part("contactname") String contactname,
                         @Part("contact") String contact,
                         Callback<ChatHelper> callback);
}
