/*
 * Logs in a user without a registered account by posting only the mobile number as the form field
 * mobile; the callback receives an UnregUserLoginResponseModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.UnregUserLoginResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UnregisteredUserLoginAPI {

    @FormUrlEncoded
    @POST("/newcustomerlogin/")
    void loginAsUnregUser(@Field("mobile") String mobileNumber,
                          Callback <UnregUserLoginResponseModel> callback);
}
