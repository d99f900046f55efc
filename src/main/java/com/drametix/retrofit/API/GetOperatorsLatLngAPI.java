/*
 * Parameterless GET to /getLatLong/; the callback is typed as List<OperatorDetails>, so the
 * response must be a JSON array at its top level.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.OperatorDetails;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetOperatorsLatLngAPI {
    @GET("/getLatLong/")
    void getOperatorsLatLng(
            Callback<List<OperatorDetails>> gs_response
    );
}
