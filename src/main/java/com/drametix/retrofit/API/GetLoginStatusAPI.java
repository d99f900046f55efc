/*
 * Form POST of a mobile number to /loginStatus/, parsed into LoginStatusModel for the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.LoginStatusModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetLoginStatusAPI {
    @FormUrlEncoded
    @POST("/loginStatus/")
    void getloginStatus(
            @Field("mobile") String MobileNo,

            Callback<LoginStatusModel> gs_response);
}
