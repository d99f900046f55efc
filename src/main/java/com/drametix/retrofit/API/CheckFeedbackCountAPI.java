/*
 * Form POST of a mobile number to /feedbacklimit/, answered with a GenericResponseModel through
 * the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckFeedbackCountAPI {
    @FormUrlEncoded
    @POST("/feedbacklimit/")
    void checkFeedbackCount(
            @Field("mobile") String mobile,

            Callback<GenericResponseModel> gs_response);
}
