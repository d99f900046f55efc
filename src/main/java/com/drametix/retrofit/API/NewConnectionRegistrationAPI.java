/*
 * Registers a new connection by posting first name, last name, mobile and email as form fields.
 * Arguments map to keys by position, so all four Strings must be passed in this order.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.NewConnRegResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface NewConnectionRegistrationAPI {

    @FormUrlEncoded
    @POST("/newconregis")
    void NewConnRegistration(@Field("fname") String firstName,
                             @Field("lname") String lastName,
                             @Field("mobile") String mobileNumber,
                             @Field("email") String email,
                             Callback<NewConnRegResponseModel> callback);
}
