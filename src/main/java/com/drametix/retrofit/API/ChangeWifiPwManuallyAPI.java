/*
 * Form POST of userid and the new password under the key pass to /updatePass/; the password
 * travels in the form body, not the URL.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.ChangeDialInPwManuallyModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ChangeWifiPwManuallyAPI {
    @FormUrlEncoded
    @POST("/updatePass/")
    void changeWifiPassManually(
            @Field("userid") String UserId,
            @Field("pass") String Password,

            Callback<ChangeDialInPwManuallyModel> gs_response);
}
