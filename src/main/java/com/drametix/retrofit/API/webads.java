/*
 * Retrofit contract that posts one form field, type, to /webads/ and passes the parsed
 * WebadsSlider to the callback once the call completes.
 */
package com.drametix.retrofit.API;

import com.drametix.bean.WebadsSlider;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface webads {
    @FormUrlEncoded
    @POST("/webads/")
    void webadMessage(@Field("type") String type,
                                  Callback<WebadsSlider> response);
}
