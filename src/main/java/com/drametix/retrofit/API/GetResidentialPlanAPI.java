/*
 * Fetches residential plan details with a GET that takes no parameters, parsed into
 * PlanDetailsModel.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.PlanDetailsModel;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetResidentialPlanAPI {

    @GET("/residential/")
    void getResidentialPlans(Callback<PlanDetailsModel> callback);
}
