package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Trace ID lookup result mapped from the JSON keys "error" and "result"; a field is null when its
 * key is absent.
 */
public class TraceIDAPI {

@SerializedName("error")
@Expose
private String error;
@SerializedName("result")
@Expose
private TraceIdApiModel result;

/**
* 
* @return
* The error
*/
public String getError() {
return error;
}

/**
* 
* @param error
* The error
*/
public void setError(String error) {
this.error = error;
}

/**
* 
* @return
* The result
*/
public TraceIdApiModel getResult() {
return result;
}

/**
* 
* @param result
* The result
*/
public void setResult(TraceIdApiModel result) {
this.result = result;
}

}
