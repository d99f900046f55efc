/*
 * Response wrapper holding only an UploadResponseStatus, bound to the JSON key "status".
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResponse {

@SerializedName("status")
@Expose
private UploadResponseStatus status;

/**
* 
* @return
* The status
*/
public UploadResponseStatus getStatus() {
return status;
}

/**
* 
* @param status
* The status
*/
public void setStatus(UploadResponseStatus status) {
this.status = status;
}

}
