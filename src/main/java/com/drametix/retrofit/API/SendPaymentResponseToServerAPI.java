/*
 * Reports a completed payment to the server and receives the resulting expiration data as a
 * GetExpirationOnPaymentSuccessfulModel. The two methods take identical arguments and send the
 * same 18 form keys. They differ only in the path, one of which ends in Netmon, so the caller
 * picks the endpoint by choosing the method. Plan rate, discount, service tax, charges and amounts
 * all travel as Strings, so any formatting or rounding happens before the call.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.GetExpirationOnPaymentSuccessfulModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendPaymentResponseToServerAPI {

    /**
     * Keys here use mixed case, such as planRate, gateWayCrgs and onlinePayenType, and are sent
     * spelled and cased exactly as the annotations give them. Arguments bind by position:
     * totalAmount goes under totalAmt and paidAmount under paidAmt, and passing those two swapped
     * compiles without error.
     */
    @FormUrlEncoded
    @POST("/paymentDetails/")
    void sendPaymentResponseToServer(@Field("opid") String operatorID,
                                     @Field("cid") String customerID,
                                     @Field("transid") String transID,
                                     @Field("planRate") String planRate,
                                     @Field("discount") String discount,
                                     @Field("serviceTax") String serviceTax,
                                     @Field("gateWayCrgs") String gatewayCharges,
                                     @Field("bankname") String bankName,
                                     @Field("totalAmt") String totalAmount,
                                     @Field("paidAmt") String paidAmount ,
                                     @Field("paymentDoneBy") String paymentDoneBy,
                                     @Field("gateWayTransId") String gatewayTransID,
                                     @Field("bankTransId") String bankTransID,
                                     @Field("tranStatus") String transStatus,
                                     @Field("renewStatus") String renewStatus,
                                     @Field("onlinePayenType") String onlinePaymentType,
                                     @Field("mobile") String mobile,
                                     @Field("noofmonth") String no_of_month,
                                     Callback<GetExpirationOnPaymentSuccessfulModel> callback);


    /**
     * Matches sendPaymentResponseToServer key for key and in the same argument order, so a caller
     * can switch between the two without reordering. A key added or renamed in one method has to
     * be changed in the other to keep them alike.
     */
    @FormUrlEncoded
    @POST("/paymentDetailsNetmon/")
    void sendPaymentResponseToServerNetmon(@Field("opid") String operatorID,
                                     @Field("cid") String customerID,
                                     @Field("transid") String transID,
                                     @Field("planRate") String planRate,
                                     @Field("discount") String discount,
                                     @Field("serviceTax") String serviceTax,
                                     @Field("gateWayCrgs") String gatewayCharges,
                                     @Field("bankname") String bankName,
                                     @Field("totalAmt") String totalAmount,
                                     @Field("paidAmt") String paidAmount ,
                                     @Field("paymentDoneBy") String paymentDoneBy,
                                     @Field("gateWayTransId") String gatewayTransID,
                                     @Field("bankTransId") String bankTransID,
                                     @Field("tranStatus") String transStatus,
                                     @Field("renewStatus") String renewStatus,
                                     @Field("onlinePayenType") String onlinePaymentType,
                                     @Field("mobile") String mobile,
                                     @Field("noofmonth") String no_of_month,
                                     Callback<GetExpirationOnPaymentSuccessfulModel> callback);


}
