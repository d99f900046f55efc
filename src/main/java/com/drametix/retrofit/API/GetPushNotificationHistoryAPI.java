/*
 * Defines two ways to fetch the push-notification history for one customer and operator, and both
 * answer through the callback with a PushNotificationModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.PushNotificationModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GetPushNotificationHistoryAPI {

    /**
     * Sends cid and opid in a form-encoded request body.
     */
    @FormUrlEncoded
    @POST("/pushNotificationMessage/")
    void getPushNotificationHistory(@Field("cid") String customerID,
                                    @Field("opid") String operatorID,
                                    Callback<PushNotificationModel> callback);
    /**
     * Sends the same two keys in the URL query string instead, to a path without the trailing
     * slash, and sends no form body.
     */
    @POST("/pushNotificationMessage")
    void getPushNotificationHistoryQuery(@Query("cid") String customerID,
                                    @Query("opid") String operatorID,
                                    Callback<PushNotificationModel> callback);
}
