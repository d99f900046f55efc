/*
 * Posts to /announcementMessage with opid, type, limit and id sent as URL query parameters, not a
 * body; limit and id are strings, so callers convert any numbers first.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.AnnouncementResponseModel;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface AnnouncementApi {
    @POST("/announcementMessage")
    void fetchAnnouncement(@Query("opid") String opid,
                           @Query("type") String type,
                           @Query("limit") String limit,
                           @Query("id") String id,
                           Callback<AnnouncementResponseModel> callback);

}
