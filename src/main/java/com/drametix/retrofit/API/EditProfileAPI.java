/*
 * Two profile-update calls with the same three values. editProfile sends them as multipart parts,
 * and editProfileNew sends them as form fields to a different path.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

public interface EditProfileAPI {
    @Multipart
    @POST("/updateProfile/")
    void editProfile(
            @Part("custid") String custid,
            @Part("name") String name,
            @Part("email") String email,

            Callback<GenericResponseModel> gs_response);

    /**
     * Form-encoded instead of multipart, so the server at /updateProfileNetmon reads ordinary form
     * fields.
     */
    @FormUrlEncoded
    @POST("/updateProfileNetmon")
    void editProfileNew(
            @Field("custid") String custid,
            @Field("name") String name,
            @Field("email") String email,
            Callback<GenericResponseModel> gs_response);
}
