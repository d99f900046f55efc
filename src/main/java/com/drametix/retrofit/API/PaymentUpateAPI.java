/*
 * Records payment outcomes on the server and logs gateway trace data. Three methods reach the same
 * save path in different shapes: an 11-parameter GET, a 23-parameter GET, and a form POST that
 * carries those 23 keys plus traceid. All three reply with PaymentUpdateModel. A fourth method
 * posts log data to a separate trace path and returns a TraceIDAPI. Every value is a String and
 * Retrofit binds each argument to its key by position, so a call that reorders same-typed
 * arguments still compiles but sends values under the wrong keys.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.PaymentUpdateModel;
import com.drametix.retrofit.model.TraceIDAPI;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface PaymentUpateAPI {


    /**
     * The smallest save request carries identifiers, amount, pay mode, gateway transaction ID,
     * payer, receiver, transaction status, month count, application name and renewal status in the
     * URL query string. Its parameter order differs from the two methods below, so arguments
     * cannot be copied across unchanged.
     */
    @GET("/savemobilepayment")
    void paymentUpdateApi(@Query("apiopid") String apiopid,
                                  @Query("apiuserid") String apiuserid,
                                  @Query("cashpaid") String cashpaid,
                                  @Query("paymode") String paymode,
                                  @Query("gatewaytransid") String gatewaytransid,
                                  @Query("paydoneby") String paydoneby,
                                  @Query("payreceivedby") String payreceivedby,
                                  @Query("transstatus") String transstatus,
                                  @Query("noofmonth") String noofmonth,
                                  @Query("applicationname") String applicationName,
                                  @Query("renewstatus") String renewstatus,
                                  Callback<PaymentUpdateModel> callback);


      /**
       * Extends the save call with gateway charges, bank and cheque details, other amount and
       * reason, gateway log ID, raw gateway post values, bank transaction ID and online payment
       * type, all as query parameters. The key paymode is fed by the argument named gatewayStatus,
       * usagecompleted by status and receivedremark by RemarkFrom; the server sees only the keys.
       */
      @GET("/savemobilepayment")
    void paymentUpdateNewApiGet(@Query("noofmonth") String renewalMonths,
                             @Query("usagecompleted") String status,
                             @Query("cashpaid") String totalPayment,
                             @Query("paymode") String gatewayStatus,
                             @Query("paydoneby") String paymentDoneBy,
                             @Query("payreceivedby") String paymentReceivedBy,
                             @Query("receivedremark") String RemarkFrom,
                             @Query("applicationname") String applicationName,
                             @Query("transstatus") String tranStatus,
                             @Query("renewstatus") String renewStatus,
                             @Query("apiopid") String apiopid,
                             @Query("apiuserid") String apiuserid,
                             @Query("gatewaycharges") String gatewayCharges,
                             @Query("bank_name") String bankname,
                             @Query("chqdate") String chequeDate,
                             @Query("chqno") String chequeNumber,
                             @Query("gatewaytransid") String gatewayTransid,
                             @Query("gtwy_logid") String gatewayLogId,
                             @Query("othamt") String otherAmount,
                             @Query("othreason") String otherReason,
                             @Query("gtwy_postvals") String gatewayPostValues,
                             @Query("banktransid") String bankTransactionId,
                             @Query("onl_pymt_typ") String onlinePaymentType,
                             Callback<PaymentUpdateModel> callback);



    /**
     * Sends the same 23 keys as the GET variant, in the same argument order, plus traceid, as a
     * form-encoded body to the path with a trailing slash. Long values such as gtwy_postvals
     * therefore travel in the body rather than the URL.
     */
    @FormUrlEncoded
    @POST("/savemobilepayment/")
    void paymentUpdateNewApiPost(@Field("noofmonth") String renewalMonths,
                             @Field("usagecompleted") String status,
                             @Field("cashpaid") String totalPayment,
                             @Field("paymode") String gatewayStatus,
                             @Field("paydoneby") String paymentDoneBy,
                             @Field("payreceivedby") String paymentReceivedBy,
                             @Field("receivedremark") String RemarkFrom,
                             @Field("applicationname") String applicationName,
                             @Field("transstatus") String tranStatus,
                             @Field("renewstatus") String renewStatus,
                             @Field("apiopid") String apiopid,
                             @Field("apiuserid") String apiuserid,
                             @Field("gatewaycharges") String gatewayCharges,
                             @Field("bank_name") String bankname,
                             @Field("chqdate") String chequeDate,
                             @Field("chqno") String chequeNumber,
                             @Field("gatewaytransid") String gatewayTransid,
                             @Field("gtwy_logid") String gatewayLogId,
                             @Field("othamt") String otherAmount,
                             @Field("othreason") String otherReason,
                             @Field("gtwy_postvals") String gatewayPostValues,
                             @Field("banktransid") String bankTransactionId,
                             @Field("onl_pymt_typ") String onlinePaymentType,
                             @Field("traceid") String traceId,
                             Callback<PaymentUpdateModel> callback);
    /**
     * Posts log data to the trace path. The argument custid goes under apiuserid, cid under
     * customerid, and apitype under aptype, so callers must follow these pairings rather than the
     * argument names.
     */
    @FormUrlEncoded
    @POST("/tracepayment/")
    void traceapiUdf9(@Field("apiuserid")String custid,
                      @Field("apiopid")String opid,
                      @Field("aptype")String apitype,
                      @Field("logtype")String logtype,
                      @Field("postvalues")String postvalues,
                      @Field("customerid")String cid,
                      Callback<TraceIDAPI> callback);
}
