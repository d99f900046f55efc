/*
 * Wrapper whose only content is one GetTicketsResponseModel, bound to the JSON key "response".
 * Callers reach the ticket data through getResponse() and then that object's own fields.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketResponseModel {

@SerializedName("response")
@Expose
private GetTicketsResponseModel response;

/**
* 
* @return
* The response
*/
public GetTicketsResponseModel getResponse() {
return response;
}

/**
* 
* @param response
* The response
*/
public void setResponse(GetTicketsResponseModel response) {
this.response = response;
}

}
