package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Profile update response; body stays null when the JSON carries no "body" key, so callers must
 * check it before iterating.
 */
public class ProfileUpdateModel {

@SerializedName("body")
@Expose
private List<ProfileUpdateDetails> body = null;
@SerializedName("status")
@Expose
private ProfileUpdateStatus status;

/**
* 
* @return
* The body
*/
public List<ProfileUpdateDetails> getBody() {
return body;
}

/**
* 
* @param body
* The body
*/
public void setBody(List<ProfileUpdateDetails> body) {
this.body = body;
}

/**
* 
* @return
* The status
*/
public ProfileUpdateStatus getStatus() {
return status;
}

/**
* 
* @param status
* The status
*/
public void setStatus(ProfileUpdateStatus status) {
this.status = status;
}

}
