/*
 * Form POST that sends only userid to /randpass/, with the reply parsed into
 * ChangeDialInPwAutoModel and passed to the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.ChangeDialInPwAutoModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ChangeWifiPwAutoAPI {
    @FormUrlEncoded
    @POST("/randpass/")
    void changeWifiPassAuto(
            @Field("userid") String UserId,

            Callback<ChangeDialInPwAutoModel> gs_response);
}
