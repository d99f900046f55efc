/*
 * Retrofit declaration that posts cid, opid and confirm as form fields to /checkAddress/; the call
 * returns at once, and the parsed AddressConfirmationModel or the error arrives through the
 * callback.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.AddressConfirmationModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddressConfirmationUpdate {
    @FormUrlEncoded
    @POST("/checkAddress/")
    void addConfirmUpdate(@Field("cid") String cid,
                          @Field("opid") String opid,
                          @Field("confirm") String confirm,
                          Callback<AddressConfirmationModel> addressConfirmationModelCallback);
}
