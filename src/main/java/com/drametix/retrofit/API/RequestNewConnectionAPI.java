/*
 * Requests a new connection by posting applicant name, mobile, location, address, plan choice,
 * pincode and email. All ten values go in the URL query string rather than a body, and the reply
 * is a GenStatusModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenStatusModel;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RequestNewConnectionAPI {

    /**
     * The argument fullName feeds the key fname while lName feeds lname. Latitude and longitude
     * are Strings, so the caller formats them.
     */
    @POST("/newconn")
    void requestNewConnection (@Query("fname") String fullName,
                                             @Query("lname") String lName,
                                             @Query("mobile") String mobile,
                                             @Query("lat") String latitude,
                                             @Query("lng") String longitude,
                                             @Query("addr") String address,
                                             @Query("planname") String plan,
                                             @Query("plantype") String planType,
                                             @Query("pincode") String pincode,
                                             @Query("email") String email,
                                             Callback<GenStatusModel> callback );
}
