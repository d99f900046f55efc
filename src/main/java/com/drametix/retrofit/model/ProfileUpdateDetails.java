/*
 * Holds one profile-update entry whose single string is bound to the JSON key "addressupdate"
 * through @SerializedName. @Expose marks that field for Gson when exposure filtering is on.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileUpdateDetails {

@SerializedName("addressupdate")
@Expose
private String addressupdate;

/**
* 
* @return
* The addressupdate
*/
public String getAddressupdate() {
return addressupdate;
}

/**
* 
* @param addressupdate
* The addressupdate
*/
public void setAddressupdate(String addressupdate) {
this.addressupdate = addressupdate;
}

}
