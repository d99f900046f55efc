/*
 * Posts a customer ID as the form field userid to the MAC reset endpoint and returns a
 * MacResetResponseModel through the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.MacResetResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ResetMacAPI {

    @FormUrlEncoded
    @POST("/resetmac/")
    void resetMac(@Field("userid") String custID,
                  Callback <MacResetResponseModel> callback
    );
}
