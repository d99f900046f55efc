/*
 * Response wrapper holding only a status object, bound to the JSON key "status". No body field
 * exists, so only that status is kept.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RaiseNewTicketModel {

@SerializedName("status")
@Expose
private RaiseTicketSStatus status;

/**
* 
* @return
* The status
*/
public RaiseTicketSStatus getStatus() {
return status;
}

/**
* 
* @param status
* The status
*/
public void setStatus(RaiseTicketSStatus status) {
this.status = status;
}

}
