package com.drametix.retrofit.API;

import com.drametix.retrofit.model.PlanDetailsModel;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetNonResidentialPlansAPI {
    /**
     * The method is named for residential plans but calls the nonresidential path.
     */
    @GET("/nonresidential/")
    void getResidentialPlans(
            Callback<PlanDetailsModel> gs_response);
}
