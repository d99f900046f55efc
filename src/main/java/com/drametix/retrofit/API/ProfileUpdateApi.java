/*
 * Updates a customer's stored address, email and coordinates by posting operator ID, customer ID,
 * address, email, latitude and longitude as form fields, answered with a ProfileUpdateModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.ProfileUpdateModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ProfileUpdateApi {


    /**
     * Latitude and longitude are typed as Strings, so the caller must format the numbers before
     * making the call.
     */
    @FormUrlEncoded
    @POST("/customerAddress/")
    void profileUpdate(@Field("apiopid") String apiopid,
                                  @Field("cid") String cid,
                                  @Field("address") String address,
                                  @Field("email") String email,
                                  @Field("lat") String lat,
                                  @Field("lng") String lng,
                                  Callback<ProfileUpdateModel> callback);

}
