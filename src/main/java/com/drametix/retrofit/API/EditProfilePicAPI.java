/*
 * Multipart POST to /changeProfilePicNew/; the ids go as string parts, and the TypedFile supplies
 * the picture's bytes and MIME type as the pic part.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.EditProfilePicModel;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface EditProfilePicAPI {
    @Multipart
    @POST("/changeProfilePicNew/")
    void editProfilePic(
            @Part("cid") String CUST_ID,
            @Part("opid") String OPERATOR_ID,
            @Part("pic") TypedFile file,
            Callback<EditProfilePicModel> gs_response);
}
