/*
 * GET to /androidversion/ with no parameters; the AppVersionAndPathModel result comes back through
 * the callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.AppVersionAndPathModel;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetAppVersionAndPathAPI {
    @GET("/androidversion/")
    void getCurrentAppVersion(
            Callback<AppVersionAndPathModel> gs_response);
}
