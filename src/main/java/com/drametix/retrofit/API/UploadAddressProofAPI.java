/*
 * Submits an address change and its proof document as one multipart request. Customer and operator
 * IDs, the new address, coordinates, pincode and customer name go as String parts beside the proof
 * file.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface UploadAddressProofAPI {

    /**
     * The file part is named addrproof, and its content type comes from the TypedFile the caller
     * builds.
     */
    @Multipart
    @POST("/changeAddress/")
    void  uploadAddressProof( @Part("custid") String customerID,
                           @Part("opid") String operatorID,
                           @Part("address") String address,
                           @Part("lat") String latitude,
                           @Part("lng") String longitude,
                           @Part("pincode") String pinCode,
                           @Part("addrproof") TypedFile addrproof,
                           @Part("custname") String customerName,
                           Callback<GenericResponseModel> callback
    );
}
