/*
 * Form POST to /androidfeedback/ carrying userid, mobileno, the feedback text and the rating as a
 * string; the reply arrives as a FeedbackModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.FeedbackModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface FeedbackAPI {
    @FormUrlEncoded
    @POST("/androidfeedback/")
    void feedBack(
            @Field("userid") String CustId,
            @Field("mobileno") String MobileNo,
            @Field("feedback") String Feedback,
            @Field("rating") String Rating,

            Callback<FeedbackModel> gs_response);
}
