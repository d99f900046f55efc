/*
 * Uploads a customer's pending proof documents as multipart requests, one file per call. The two
 * endpoints differ in path, in the key that names the document kind, and in the reply model.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.retrofit.model.UploadResponse;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface UploadPendingDocsAPI {

    /**
     * Sends the document kind under imgtype and parses the reply as an UploadResponse.
     */
    @Multipart
    @POST("/uploadProofs/")
     void  uploadPendingDocument(@Part("opid") String operatorID,
                                                     @Part("cid") String customerID,
                                                     @Part("img") TypedFile file,
                                                     @Part("imgtype") String fileType,
                                                     Callback<UploadResponse> callback
    );

    /**
     * Sends the document kind under doctype instead and parses the reply as a
     * GenericResponseModel.
     */
    @Multipart
    @POST("/uploadDoc1/")
    void uploadPendingDocsNew(@Part("opid") String operatorID,
                        @Part("cid") String customerID,
                        @Part("img") TypedFile file,
                        @Part("doctype") String fileType,
                        Callback<GenericResponseModel> callback
    );

}
