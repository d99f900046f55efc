package com.drametix.retrofit.API;

import com.drametix.retrofit.model.PlanDetailsModel;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetNonResidentialPlansAPI {
    /**
     * The same call as GetResidentialPlanAPI's, on the nonresidential path.
     */
    @GET("/nonresidential/")
    void getNonResidentialPlans(
            Callback<PlanDetailsModel> gs_response);
}
