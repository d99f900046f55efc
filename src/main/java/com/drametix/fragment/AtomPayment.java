/*
 * Runs a subscription payment screen. It shows the plan name, amount and next expiry passed in as
 * arguments, and lets the user pick IMPS, net banking, debit card or credit card. A pay tap starts
 * a chain of asynchronous steps: fetch a transaction id, build the PayActivity intent, post its
 * extras as JSON to get a trace id, and only then launch PayActivity with request code 1234. The
 * gateway's reply comes back in onActivityResult as parallel key and value arrays. These are
 * folded into an AtomPaymentResponseModel and posted through paymentUpdateNew with a success or
 * failed status. The steps share state through fields, so onCreateView must have filled the ids,
 * amounts and dates before any payment step runs.
 */
package com.drametix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.atom.mobilepaymentsdk.PayActivity;
import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.retrofit.API.GetTransactionIdForPayment;
import com.drametix.retrofit.API.PaymentUpateAPI;
import com.drametix.retrofit.API.SendPaymentResponseToServerAPI;
import com.drametix.retrofit.model.AtomPaymentResponseModel;
import com.drametix.retrofit.model.GetExpirationOnPaymentSuccessfulModel;
import com.drametix.retrofit.model.PaymentUpdateModel;
import com.drametix.retrofit.model.TraceIDAPI;
import com.drametix.retrofit.model.TransactionIdModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is both the pay button's click listener and the radio group's checked-change
 * listener, so both handlers below read and write the same fields.
 */
public class AtomPayment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static String TAG = "AtomPayment";
    private RadioButton netBanking_radio, imps_radio, debitCard_radio, creditCard_radio;
    Spinner PaymentOption, PaymentType, Bank, cardType;
    private Button payButton;
    private View rootView;
    private TextView et_nb_amt, payForTheMonth, planNameText;
    /**
     * These strings are filled in three places. onCreateView reads ids from shared preferences and
     * amounts and dates from arguments, onCheckedChanged sets mode and strPaymentMode, and the
     * getTransactionId callback sets transactionId. The payment builders read all of them later.
     */
    private String customerId, operatorID, strPaymentMode, currentDate, billAmount, mode, transactionId, plan_rate, tax_amount, expDate, customer_mobile_number;
    private RadioGroup PaymentOptionsRadioGroup;
    Button payMerchantNB, payMerchantDC;
    String signature;
    /**
     * Picks the builder family in getTransactionId: 1 uses the builders with fixed merchant
     * extras, and any other value uses the ones that take login and pass from the arguments.
     */
    public int atomlocalconfig;
    String planName;
    String successValue;
    /**
     * Starts as a single space rather than null, so the null check in onClick passes before any
     * net banking choice; onCheckedChanged replaces it with IMPS or NB.
     */
    String strPayment = " ";
    /**
     * Overwritten before use. createXmlForProducts sets it to the sum of its product amounts, and
     * each payment builder then sets it to billAmount, which is the value actually sent as amt.
     */
    String totalAmount = "100";
    public String custacc,prodid,mprod;
    
       /**
        * login and pass feed merchantId, loginid and password in makeCardPayment1 and
        * makeInternetBankingPayment1, the variants used when atomlocalconfig is not 1.
        */
       public String login;
    public String pass;
    public String currency;
    /**
     * Plan status from the arguments, left at 0 when there are none; sendUpdate sends it to the
     * server as a decimal string.
     */
    int status;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.payment_merchant_screen, container, false);
        ((MainActivity) getActivity()).toolbar.setTitle("Payment Details");

        et_nb_amt = (TextView) rootView.findViewById(R.id.display_amt_tv);
        payForTheMonth = (TextView) rootView.findViewById(R.id.date_tv);
        planNameText = (TextView) rootView.findViewById(R.id.planname_val);
        status = 0;
        // Any exception from building the default product XML is only printed, leaving mprod null
        // unless the arguments below replace it.
        try {
            mprod = createXmlForProducts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        netBanking_radio = (RadioButton) rootView.findViewById(R.id.netbanking_option);
        imps_radio = (RadioButton) rootView.findViewById(R.id.imps_option);
        debitCard_radio = (RadioButton) rootView.findViewById(R.id.debit_card_option);
        creditCard_radio = (RadioButton) rootView.findViewById(R.id.credit_card_option);
        PaymentOptionsRadioGroup = (RadioGroup) rootView.findViewById(R.id.payment_options_radio_gp);
        payButton = (Button) rootView.findViewById(R.id.pay_btn);

        PaymentOptionsRadioGroup.setOnCheckedChangeListener(this);

        payButton.setOnClickListener(this);

        // Each preference falls back to an empty string when the key was never stored, so later
        // requests send an empty value rather than null.
        customerId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");
        customer_mobile_number = GenericSharedPrefsUtil.getPreference(getActivity(), "mobileNumber", "");

        // Without arguments every amount, date and credential field stays null, and the payment
        // builders later throw on Double.valueOf(billAmount).
        if (getArguments() != null) {
            planName = getArguments().getString("plan_name");
            planNameText.setText(planName);

            billAmount = getArguments().getString("bill_amount");
            tax_amount = getArguments().getString("tax_amount");
            plan_rate = getArguments().getString("plan_rate");

            // currentDate must be present: getString returns null for a missing key, and the split
            // on the next line then throws NullPointerException.
            currentDate = getArguments().getString("currentDate");
            // Keeps only the text before the first run of whitespace and turns dashes into
            // slashes. A value shaped "dd-mm-yyyy hh:mm" becomes "dd/mm/yyyy", the form later sent
            // as the date extra.
            currentDate = currentDate.split("\\s+")[0];
            currentDate = currentDate.replace("-", "/");

            expDate = getArguments().getString("expDate");
            // getInt returns 0 when the key is absent.
            status = getArguments().getInt("status");

            // When arguments exist, this replaces the XML from createXmlForProducts with the
            // caller's mprod, which is null if the key is missing.
            mprod = getArguments().getString("mprod");
            login = getArguments().getString("login");
            pass = getArguments().getString("pass");
            prodid = getArguments().getString("prodid");
            currency = getArguments().getString("currency");
            custacc = getArguments().getString("custacc");
            signature = getArguments().getString("signature");
            // Logs only whether a signature arrived, never its value.
            Log.i(TAG, "signature" + (signature != null ? " received" : " missing"));
            // The config arrives as a string. A missing or non-numeric value makes parseInt throw
            // NumberFormatException, which aborts view creation.
            atomlocalconfig = Integer.parseInt(getArguments().getString("atomlocalconfig"));
        }

        // String concatenation turns a null billAmount into the text "null" after the currency
        // symbol.
        et_nb_amt.setText(getResources().getText(R.string.rs) + billAmount);
        // expDate is expected in dd-MMM-yyyy form; the helper gives "NA" for other text and null
        // for a null date.
        payForTheMonth.setText(dateFormatForNextExpiry(expDate));

        return rootView;
    }

    /**
     * Builds a products element with one product child per comma-separated entry. Fields 0, 1 and
     * 2 become id, name and amount, and fields 3 to 7, where present, become param1 to param5.
     * Entry "1,One,250,1,2" yields param1 "1" and param2 "2", and "2,Two,250,1,2,3,4,5" yields
     * param1 to param5. Fields past index 7 are dropped, and an entry with fewer than three fields
     * throws ArrayIndexOutOfBoundsException. A TransformerException returns null; other exceptions
     * reach the caller.
     */
    private String createXmlForProducts() throws Exception {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.newDocument();
        String xmlString = "";
        ArrayList<String> productArr = new ArrayList<>();
		productArr.add("1,One,250,1,2");
		productArr.add("2,Two,250,1,2,3,4,5");

        Element rootElement = doc.createElement("products");
        doc.appendChild(rootElement);

        // Running total, 250 after the first entry and 500 after the second, copied into
        // totalAmount after each product, so totalAmount ends as "500".
        int totAmt = 0;

        for (String product : productArr) {

            String[] data = product.split(",");
            Element firstName = doc.createElement("product");
            rootElement.appendChild(firstName);


            Element Id = doc.createElement("id");
            Id.appendChild(doc.createTextNode(data[0]));
            firstName.appendChild(Id);

            Element name = doc.createElement("name");
            name.appendChild(doc.createTextNode(data[1]));
            firstName.appendChild(name);

            Element amount = doc.createElement("amount");
            amount.appendChild(doc.createTextNode(data[2]));
            firstName.appendChild(amount);

            // Amounts must be whole numbers; text such as "250.50" makes parseInt throw
            // NumberFormatException.
            int amt = Integer.parseInt(data[2]);
            totAmt += amt;
            totalAmount = Integer.toString(totAmt);

            if (data.length > 3) {
                Element param1 = doc.createElement("param1");
                param1.appendChild(doc.createTextNode(data[3]));
                firstName.appendChild(param1);
            }

            if (data.length > 4) {
                Element param2 = doc.createElement("param2");
                param2.appendChild(doc.createTextNode(data[4]));
                firstName.appendChild(param2);
            }

            if (data.length > 5) {
                Element param3 = doc.createElement("param3");
                param3.appendChild(doc.createTextNode(data[5]));
                firstName.appendChild(param3);
            }

            if (data.length > 6) {
                Element param4 = doc.createElement("param4");
                param4.appendChild(doc.createTextNode(data[6]));
                firstName.appendChild(param4);
            }

            if (data.length > 7) {
                Element param5 = doc.createElement("param5");
                param5.appendChild(doc.createTextNode(data[7]));
                firstName.appendChild(param5);
            }
        }

        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            // A default Transformer writes an XML declaration ahead of the root element, which the
            // split below depends on.
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            // The declaration holds two question marks, so splitting the output on "?" gives "<",
            // the declaration body, and then ">" followed by the products element. substring(1)
            // drops that leading ">". A "?" inside any product text would add pieces and cut the
            // result short.
            writer.flush();
            // strip the XML declaration, keeping only the products element
            xmlString = writer.toString().split("\\?")[2].substring(1, writer.toString().split("\\?")[2].length());

        } catch (TransformerException ex) {
            ex.printStackTrace();
            return null;
        }
        return xmlString;
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 1234 is the request code fetchTrackId uses when starting PayActivity, so only that
        // launch's result is handled here.
        if (requestCode == 1234) {
            if (data != null) {
                // The status text decides the branch below. A result intent without it leaves
                // message null, and the equals check further down then throws
                // NullPointerException.
                String message = data.getStringExtra("status");
                Log.d("TestTag", " message " + message);

                String[] resKey = null;
                String[] resValues = null;

                // response keys and the matching values returned by the gateway
                resKey = data.getStringArrayExtra("responseKeyArray");

                // The two arrays are parallel: the value for resKey[i] is resValues[i], so
                // resValues must be at least as long as resKey.
                resValues = data.getStringArrayExtra("responseValueArray");

                // Collects every returned pair plus the app version. Its text is stored on the
                // model and sent as the Json field of paymentUpdateNew.
                JSONObject jsonObject = new JSONObject();
                if (resKey != null && resValues != null) {
                    for (String s : resKey) {
                        // indexOf returns the first match, so a key repeated in resKey maps every
                        // copy to the first occurrence's value.
                        String resValueGot = resValues[Arrays.asList(resKey).indexOf(s)];
                        printLogTestTag(" resValueGot " + resValueGot + " resKeys " + s);
                        try {
                            // JSONObject.put rejects only a null name here; such a pair is
                            // silently skipped.
                            jsonObject.put(s, resValueGot);
                        } catch (JSONException je) {
                        }
                    }
                    try {
                        // A failure to read the version name is ignored, leaving appVersion out of
                        // the JSON.
                        String app_version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                        jsonObject.put("appVersion", app_version);
                    } catch (Exception e) {

                    }
                } else {
                    printLogTestTag(" resValueGot " + resValues + " resKeys " + resKey);
                }
                AtomPaymentResponseModel atomPaymentResponseModel = new AtomPaymentResponseModel();
                if (resKey != null && resValues != null) {
                    // Each lookup needs its key to be present. indexOf returns -1 for an absent
                    // key, and indexing with -1 throws ArrayIndexOutOfBoundsException, so a reply
                    // missing any of these ten keys ends the handler here.
                    String transactionId = resValues[Arrays.asList(resKey).indexOf("mer_txn")];
                    String bankTransactionId = resValues[Arrays.asList(resKey).indexOf("bank_txn")];
                    String date = resValues[Arrays.asList(resKey).indexOf("date")];
                    String merchantId = resValues[Arrays.asList(resKey).indexOf("merchant_id")];
                    String bankName = resValues[Arrays.asList(resKey).indexOf("bank_name")];
                    String amount = resValues[Arrays.asList(resKey).indexOf("amt")];
                    String paymentMode = resValues[Arrays.asList(resKey).indexOf("discriminator")];
                    // Read as the trace id and sent with the update; fetchTrackId put the server's
                    // trace id in the optionalUdf9 extra before launch.
                    String traceId = resValues[Arrays.asList(resKey).indexOf("udf9")];
                    // f_code is kept in successValue and only printed; the branch below goes by
                    // the status message instead.
                    successValue = resValues[Arrays.asList(resKey).indexOf("f_code")];
                    String getMMPtxn = resValues[Arrays.asList(resKey).indexOf("mmp_txn")];
                    printLogTestTag(" resKey).indexOf(mer_txn) " + Arrays.asList(resKey).indexOf("mer_txn") + " transactionId " + getMMPtxn);
                    printLogTestTag(" resKey).indexOf(bank_txn) " + Arrays.asList(resKey).indexOf("bank_txn") + " bankTransactionId " + bankTransactionId);
                    printLogTestTag(" resKey).indexOf(date) " + Arrays.asList(resKey).indexOf("date") + " date " + date);
                    printLogTestTag(" resKey).indexOf(merchantId) " + Arrays.asList(resKey).indexOf("merchant_id") + " merchantId " + merchantId);
                    printLogTestTag(" resKey).indexOf(bank_name) " + Arrays.asList(resKey).indexOf("bank_name") + " bankName " + bankName);
                    printLogTestTag(" resKey).indexOf(amt) " + Arrays.asList(resKey).indexOf("amt") + " amount " + amount);
                    printLogTestTag(" resKey).indexOf(discriminator) " + Arrays.asList(resKey).indexOf("discriminator") + " paymentMode " + paymentMode);
                    printLogTestTag(" resKey).indexOf(udf9) " + Arrays.asList(resKey).indexOf("udf9") + " paymentMode " + traceId);
                    printLogTestTag("resKey).indexOf(f_code) " + Arrays.asList(resKey).indexOf("udf9"));

                    atomPaymentResponseModel.setOpid(operatorID);
                    atomPaymentResponseModel.setCid(customerId);
                    // The gateway's mmp_txn, not mer_txn, becomes both the transaction id and the
                    // gateway transaction id on the model.
                    atomPaymentResponseModel.setTransid(getMMPtxn);
                    atomPaymentResponseModel.setPlanRate(plan_rate);
                    atomPaymentResponseModel.setDiscount("");
                    atomPaymentResponseModel.setServiceTax(tax_amount);
					atomPaymentResponseModel.setGateWayCrgs("");
                    atomPaymentResponseModel.setBankname(bankName);
                    // The amount reported by the gateway fills both total and paid amount, not
                    // billAmount.
                    atomPaymentResponseModel.setTotalAmt(amount);
                    atomPaymentResponseModel.setPaidAmt(amount);
                    atomPaymentResponseModel.setPaymentDoneBy(customerId);
                    atomPaymentResponseModel.setGateWayTransId(getMMPtxn);
                    atomPaymentResponseModel.setBankTransId(bankTransactionId);
                    atomPaymentResponseModel.setTranStatus(message);
                    atomPaymentResponseModel.setRenewStatus("");
                    atomPaymentResponseModel.setOnlinePayenType(paymentMode);
                    atomPaymentResponseModel.setMobile(customer_mobile_number);
                    // Each payment is recorded as covering one month.
                    atomPaymentResponseModel.setNoofmonth("1");
                    atomPaymentResponseModel.setJson(jsonObject.toString());
                    atomPaymentResponseModel.setTraceId(traceId);
                }


                System.out.println("RECEIVED BACK--->" + message);
                System.out.println("successVAluew" + successValue);

                // Branches on exact status strings. Success posts the update only while online,
                // then shows the dialog that leads to payment history. Failure shows the
                // dismiss-only dialog and posts a failed update without a connectivity check. Any
                // other text is only shown as a toast.
                if (message.equals("Transaction Successful!")) {

                    if (Utils.isConnectedToInternet(getActivity())) {
                        sendUpdate(atomPaymentResponseModel, "success");
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet", Toast.LENGTH_SHORT).show();
                    }

                    // showFailureDialog is the dialog whose OK button clears the back stack and
                    // opens PaymentHistoryFragment, which is why the success path uses it.
                    showFailureDialog("Done!", "Payment Successful.");
                } else if (message.equals("Transaction Failed!")) {
                    successDialog(getActivity(), "Failure!", "Payment failed");
                    sendUpdate(atomPaymentResponseModel, "failed");
                } else
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } else {
                // A null result intent is treated as a cancellation; sendUpdate posts nothing for
                // a null model.
                Toast.makeText(getActivity(), " Transaction Cancelled ", Toast.LENGTH_SHORT).show();
                sendUpdate(null, "failed");
            }
        }
    }

    /**
     * Spreads the model into paymentUpdateNew's positional parameters. The same paymentStatus
     * fills both payment and renew status, mode is "online" and the app name is "customerapp".
     * Receipt, discount, service tax and the three extras go as empty strings. The plan status
     * field is sent as text, so 2 becomes "2".
     */
    public void sendUpdate(AtomPaymentResponseModel model, String paymentStatus) {
        if (model != null) {
            paymentUpdateNew(model.getNoofmonth(), status + "", model.getPaidAmt(), "online", model.getPaymentDoneBy(), "atom", "", "customerapp", paymentStatus, paymentStatus, model.getOpid(), model.getCid(), model.getGateWayCrgs(), model.getBankname(), "", "", model.getGateWayTransId(), "", "", "", model.getJson(), model.getBankTransId(), model.getOnlinePayenType(), model.getTraceId());
        }
    }

    /**
     * Shows a full-screen, untitled dialog with the dialog_failure_common layout. Only the no_tv
     * view gets a listener, and it just dismisses, so the user stays on this fragment.
     */
    private void successDialog(final Context context, String title, String desc) {
        final Dialog dialog = new Dialog(context);
        // requestFeature must run before setContentView below; Android throws once content has
        // been added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.MAGENTA));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.setContentView(R.layout.dialog_failure_common);
        final CustomFontTextView dialogTitle = (CustomFontTextView) dialog.findViewById(R.id.dialog_title_text);
        final CustomFontTextView dialogDesc = (CustomFontTextView) dialog.findViewById(R.id.dialog_desc_text);
        final CustomFontTextView buyNo = (CustomFontTextView) dialog.findViewById(R.id.no_tv);
        final CustomFontTextView buyYes = (CustomFontTextView) dialog.findViewById(R.id.yes_tv);
        final ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.dialog_icon_iv);
        final LinearLayout imageLayout = (LinearLayout) dialog.findViewById(R.id.dialog_info_icon);
        final LinearLayout action_btns_layout = (LinearLayout) dialog.findViewById(R.id.action_btns_dialog);

        buyNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Ten pixels of bottom padding under the description text.
        dialogDesc.setPadding(0, 0, 0, 10);
        dialogTitle.setText(title);
        dialogDesc.setText(desc);
        dialog.show();
    }

    private void sendPaymentResponseOnSuccess(AtomPaymentResponseModel atomPaymentResponseModel) {

        String BASE_URL = "https://api.example/custapi/";
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL);


        RestAdapter restAdapter = builder.build();

        SendPaymentResponseToServerAPI client = restAdapter.create(SendPaymentResponseToServerAPI.class);

        client.sendPaymentResponseToServerNetmon(operatorID, customerId, atomPaymentResponseModel.getTransid(), atomPaymentResponseModel.getPlanRate(), atomPaymentResponseModel.getDiscount(), atomPaymentResponseModel.getServiceTax(), atomPaymentResponseModel.getGateWayCrgs(), atomPaymentResponseModel.getBankname(), atomPaymentResponseModel.getTotalAmt(), atomPaymentResponseModel.getPaidAmt(), atomPaymentResponseModel.getPaymentDoneBy(), atomPaymentResponseModel.getGateWayTransId(), atomPaymentResponseModel.getBankTransId(), atomPaymentResponseModel.getTranStatus(), atomPaymentResponseModel.getRenewStatus(), atomPaymentResponseModel.getOnlinePayenType(), atomPaymentResponseModel.getMobile(), atomPaymentResponseModel.getNoofmonth(), new Callback<GetExpirationOnPaymentSuccessfulModel>() {
            @Override
            public void success(GetExpirationOnPaymentSuccessfulModel getExpirationOnPaymentSuccessfulModel, Response response) {
                if (getExpirationOnPaymentSuccessfulModel != null && getExpirationOnPaymentSuccessfulModel.getStatus() != null) {
                    if (getExpirationOnPaymentSuccessfulModel.getStatus().getErr_msg().equals("updated successfully")) {

                        ((MainActivity) getActivity()).tv_planExpirationDate.setText("Exp Date: " + getExpirationOnPaymentSuccessfulModel.getBody());

                    } else if (getExpirationOnPaymentSuccessfulModel.getStatus().getErr_msg().equals("error updating")) {
                        Toast.makeText(getActivity(), "error updating the status!", Toast.LENGTH_SHORT).show();
                    } else if (getExpirationOnPaymentSuccessfulModel.getStatus().getErr_msg().equals("No Radius Details")) {
                        Toast.makeText(getActivity(), "Internal Error!", Toast.LENGTH_SHORT).show();
                    } else if (getExpirationOnPaymentSuccessfulModel.getStatus().getErr_msg().equals("Error Connecting Operator")) {
                        Toast.makeText(getActivity(), "Internal Error!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    /**
     * Asks the server for a fresh transaction id for the operator, then continues the payment from
     * the callback; nothing further happens until that response arrives.
     */
    private void getTransactionId(String operatorId) {
        printLogTestTag(" operatorId" + operatorId);
        String BASE_URL = "https://api.example/custapi/";

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL);


        RestAdapter restAdapter = builder.build();

        GetTransactionIdForPayment client = restAdapter.create(GetTransactionIdForPayment.class);

        // Retrofit 1 delivers this callback on the main thread, so the toasts and activity calls
        // here run on the UI thread.
        client.getTransactionId(operatorId, new Callback<TransactionIdModel>() {
            @Override
            public void success(TransactionIdModel transactionIdModel, Response response) {
                // The response object is dereferenced before any null check, so a null body throws
                // here.
                Log.i(TAG, "success: body " + transactionIdModel.getBody());
                if (transactionIdModel.getStatus() != null) {
                    // Only this exact message counts as success; any other message, even with a
                    // body, shows the contact-support toast.
                    if (transactionIdModel.getStatus().getErr_msg().equals("Transaction Id created successfully")) {
                        if (transactionIdModel.getBody() != null) {
                            transactionId = transactionIdModel.getBody();
                            printLogTestTag(" transactionId " + transactionId + " mode " + mode);
                            // mode is read when the response arrives, not at tap time, so a radio
                            // change in between decides which builder runs.
                            if (mode.equals("card")) {
                                if(atomlocalconfig == 1)
                            	makeCardPayment();
                                else
                                	makeCardPayment1();
                            	
                            } else if (mode.equals("NetBanking")) {
                                if(atomlocalconfig == 1)
                            	makeInternetBankingPayment();
                                else
                                	makeInternetBankingPayment1();
                            }
                        }
                    } else  {
                        printLogTestTag(" transactionIdModel.getStatus().getErr_msg() " + transactionIdModel.getStatus().getErr_msg());
                        Toast.makeText(getActivity(), " Payment unable to initiate please contact support", Toast.LENGTH_SHORT).show();
                        transactionIdModel.getStatus().getErr_msg();
                    }
                }  else {
                    Log.i(TAG, "success: inside else " + transactionIdModel.getStatus());
                    Toast.makeText(getActivity(), " Payment unable to initiate please contact support", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), " Payment unable to initiate please contact support", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A tap continues only when a radio option has set mode and its matching sub-option and the
     * device is online. It then starts the chain with getTransactionId; with no mode it asks the
     * user to pick one.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_btn) {
            if (mode != null) {
                if (mode.equals("NetBanking")) {
                    if (strPayment != null) {
                        if (strPayment.equals("IMPS") || strPayment.equals("NB")) {
                            if (Utils.isConnectedToInternet(getActivity())) {
                                getTransactionId(operatorID);
                            } else {
                                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (mode.equals("card")) {
                    // strPaymentMode stays null until a card option is picked. onCheckedChanged
                    // always sets it together with mode "card", so this check passes whenever that
                    // mode is set.
                    if (strPaymentMode != null) {
                        if (strPaymentMode.equals("CC") || strPaymentMode.equals("DC")) {
                            if (Utils.isConnectedToInternet(getActivity())) {
                                getTransactionId(operatorID);
                            } else {
                                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Please select the payment mode", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each option sets a mode plus the sub-option onClick checks. IMPS and net banking share mode
     * NetBanking with strPayment IMPS or NB; debit and credit share mode card with strPaymentMode
     * DC or CC. Switching families leaves the other family's sub-option as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.imps_option) {
            mode = "NetBanking";
            strPayment = "IMPS";
        } else if (checkedId == R.id.netbanking_option) {
            mode = "NetBanking";
            strPayment = "NB";
        } else if (checkedId == R.id.debit_card_option) {
            mode = "card";
            strPaymentMode = "DC";
        } else if (checkedId == R.id.credit_card_option) {
            mode = "card";
            strPaymentMode = "CC";
        }
    }

    /**
     * Card builder for atomlocalconfig 1. It fills the PayActivity extras with fixed merchant,
     * login and password values, the card type from strPaymentMode, the amount from billAmount and
     * the id from the transaction-id callback. It then hands off to fetchTrackId, which launches
     * the intent only after a trace id arrives.
     */
    private void makeCardPayment() {
        // billAmount must parse as a double: null throws NullPointerException and non-numeric text
        // throws NumberFormatException, which stops the payment before any further request.
        Double bill = Double.valueOf(billAmount);
        totalAmount = billAmount;
        Log.i(TAG, "bill amount inside card" + totalAmount);
        Intent ePayIntent = new Intent(getActivity(), PayActivity.class);
        ePayIntent.putExtra("merchantId", "YOUR_MERCHANT_ID");
        ePayIntent.putExtra("txnscamt", "0");
        ePayIntent.putExtra("loginid", "YOUR_MERCHANT_ID");
        ePayIntent.putExtra("password", "YOUR_MERCHANT_PASSWORD");
        ePayIntent.putExtra("prodid", "Multi");
        ePayIntent.putExtra("txncurr", "INR");
        // clientcode is the Base64 of customerId, while the JSON built below records the raw
        // customerId.
        String clientCode = convertToBase64(customerId);
        ePayIntent.putExtra("clientcode", clientCode);
        ePayIntent.putExtra("custacc", "10234567");
        ePayIntent.putExtra("channelid", "INT");
        ePayIntent.putExtra("amt", totalAmount);
        ePayIntent.putExtra("txnid", transactionId);
        ePayIntent.putExtra("date", currentDate);
        ePayIntent.putExtra("cardtype", strPaymentMode);
        ePayIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        ePayIntent.putExtra("surcharge", "YES");
        ePayIntent.putExtra("signature_request", "YOUR_SIGNATURE_REQUEST_KEY");
        ePayIntent.putExtra("signature_response", "YOUR_SIGNATURE_RESPONSE_KEY");
        ePayIntent.putExtra("mprod", mprod);

        // This JSON copy of the extras is what fetchTrackId posts to the trace endpoint.
        String cardData = makeJsonForCardPayment(ePayIntent);
        printLogTestTag("operatorID " + operatorID + "makeCardPayment  strPaymentMode " + strPaymentMode + " billAmount " + billAmount + " customerId " + customerId + " totalAmount " + totalAmount + " transactionId " + transactionId + " currentDate " + currentDate);
        fetchTrackId(ePayIntent, customerId, operatorID, "customerapp", "customer", cardData, customerId);
    }
    
    /**
     * Same extras as makeCardPayment, except that merchantId, loginid and password come from the
     * login and pass arguments; a null argument becomes a null extra.
     */
    private void makeCardPayment1() {
        Double bill = Double.valueOf(billAmount);
        totalAmount = billAmount;
        Log.i(TAG, "bill amount inside card" + totalAmount);
        Intent ePayIntent = new Intent(getActivity(), PayActivity.class);
        ePayIntent.putExtra("merchantId", login);
        ePayIntent.putExtra("txnscamt", "0");
        ePayIntent.putExtra("password", pass);
        ePayIntent.putExtra("loginid", login);
        
        ePayIntent.putExtra("prodid", "Multi");
        ePayIntent.putExtra("txncurr", "INR");
        ePayIntent.putExtra("mprod", mprod);
        String clientCode = convertToBase64(customerId);
        ePayIntent.putExtra("clientcode", clientCode);
        ePayIntent.putExtra("custacc", "10234567");
        ePayIntent.putExtra("channelid", "INT");
        ePayIntent.putExtra("amt", totalAmount);
        ePayIntent.putExtra("txnid", transactionId);
        ePayIntent.putExtra("date", currentDate);
        ePayIntent.putExtra("cardtype", strPaymentMode);
        ePayIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        ePayIntent.putExtra("surcharge", "YES");
        ePayIntent.putExtra("signature_request", "YOUR_SIGNATURE_REQUEST_KEY");
        ePayIntent.putExtra("signature_response", "YOUR_SIGNATURE_RESPONSE_KEY");
        
        String cardData = makeJsonForCardPayment(ePayIntent);
        printLogTestTag("operatorID " + operatorID + "makeCardPayment  strPaymentMode " + strPaymentMode + " billAmount " + billAmount + " customerId " + customerId + " totalAmount " + totalAmount + " transactionId " + transactionId + " currentDate " + currentDate);
        fetchTrackId(ePayIntent, customerId, operatorID, "customerapp", "customer", cardData, customerId);
    }

    /**
     * Net banking builder for atomlocalconfig 1. It is like the card builder but has no channelid,
     * cardtype or surcharge, and sets discriminator to All.
     */
    private void makeInternetBankingPayment() {
        Double bill = Double.valueOf(billAmount);
        totalAmount = billAmount;
        Log.i(TAG, "bill amount inside net" + totalAmount);
        Intent ePayIntent = new Intent(getActivity(), PayActivity.class);

        ePayIntent.putExtra("merchantId", "YOUR_MERCHANT_ID");
        ePayIntent.putExtra("txnscamt", "0");
        ePayIntent.putExtra("loginid", "YOUR_MERCHANT_ID");
        ePayIntent.putExtra("password", "YOUR_MERCHANT_PASSWORD");
        ePayIntent.putExtra("prodid", "Multi");
        ePayIntent.putExtra("txncurr", "INR");
        ePayIntent.putExtra("mprod", mprod);
        String clientCode = convertToBase64(customerId);
        ePayIntent.putExtra("clientcode", clientCode);
        ePayIntent.putExtra("custacc", "10234567");
        ePayIntent.putExtra("amt", totalAmount);
        ePayIntent.putExtra("txnid", transactionId);
        ePayIntent.putExtra("date", currentDate);
        ePayIntent.putExtra("discriminator", "All");
        ePayIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        ePayIntent.putExtra("signature_request", "YOUR_SIGNATURE_REQUEST_KEY");
        ePayIntent.putExtra("signature_response", "YOUR_SIGNATURE_RESPONSE_KEY");
        String bankData = makeJsonForNetBanking(ePayIntent);
        fetchTrackId(ePayIntent, customerId, operatorID, "customerapp", "customer", bankData, customerId);
    }
    
 /**
  * Net banking variant that takes merchantId, loginid and password from the login and pass
  * arguments.
  */
 private void makeInternetBankingPayment1() {
        Double bill = Double.valueOf(billAmount);
        totalAmount = billAmount;
        Log.i(TAG, "bill amount inside net" + totalAmount);
        Intent ePayIntent = new Intent(getActivity(), PayActivity.class);

        ePayIntent.putExtra("merchantId", login);
        ePayIntent.putExtra("txnscamt", "0");
        ePayIntent.putExtra("loginid", login);
        ePayIntent.putExtra("password", pass);
        ePayIntent.putExtra("prodid", "Multi");
        ePayIntent.putExtra("txncurr", "INR");
        ePayIntent.putExtra("mprod", mprod);
        String clientCode = convertToBase64(customerId);
        ePayIntent.putExtra("clientcode", clientCode);
        ePayIntent.putExtra("custacc", "10234567");
        ePayIntent.putExtra("amt", totalAmount);
        ePayIntent.putExtra("txnid", transactionId);
        ePayIntent.putExtra("date", currentDate);
        ePayIntent.putExtra("discriminator", "All");
        ePayIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        ePayIntent.putExtra("signature_request", "YOUR_SIGNATURE_REQUEST_KEY");
        ePayIntent.putExtra("signature_response", "YOUR_SIGNATURE_RESPONSE_KEY");
        String bankData = makeJsonForNetBanking(ePayIntent);
        fetchTrackId(ePayIntent, customerId, operatorID, "customerapp", "customer", bankData, customerId);
    }

    /**
     * Shows a non-cancelable dialog with the dialog_failure layout. Only its no_tv button closes
     * it, and that button also empties the back stack and replaces the content with
     * PaymentHistoryFragment.
     */
    public void showFailureDialog(String title, String desc) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_failure);
        final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title_text);
        final TextView dialogDesc = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        final TextView ok = (TextView) dialog.findViewById(R.id.no_tv);

        dialogTitle.setText(title);
        dialogDesc.setText(desc);

        Utils.dismissDialog(getActivity());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then pops the back stack and replaces the fragment, so the
                // history screen has nothing left to go back to.
                dialog.dismiss();
                clearBackStack();
                PaymentHistoryFragment fragment = new PaymentHistoryFragment();
                replaceFragment(fragment);
            }
        });

        dialog.show();
    }

    /**
     * popBackStack only enqueues a pop, so the count stays fixed during the loop and one pop is
     * queued per entry; three entries give three pops.
     */
    private void clearBackStack() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

    /**
     * Replaces whatever is in content_frame without adding to the back stack. commit runs
     * asynchronously and throws IllegalStateException if the activity has already saved its state.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    /**
     * Posts a plain payment update while the progress dialog is shown; both callbacks dismiss it.
     * Result strings are compared exactly. getError is consulted only when the result matches none
     * of the first three, and a null error there throws NullPointerException.
     */
    public void paymentUpdate(String noOfMonths, String status, String cashPaid, String paymentMode, String paymentDoneBy, String paymentReceivedBy, String recipt, String applicationName, String paymentStatus, String renewStatus, String operatorId) {

        Utils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.fetching_tickets));
        String BASE_URL = "https://api.example/prod/apis/";
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL);


        RestAdapter restAdapter = builder.build();

        PaymentUpateAPI client = restAdapter.create(PaymentUpateAPI.class);
        client.paymentUpdateApi(noOfMonths, status, cashPaid, paymentMode, paymentDoneBy, paymentReceivedBy, recipt, applicationName, paymentStatus, renewStatus, operatorId, new Callback<PaymentUpdateModel>() {
            @Override
            public void success(PaymentUpdateModel paymentUpdateModel, Response response) {
                Utils.dismissDialog(getActivity());
                if (paymentUpdateModel.getResult() != null) {
                    if (paymentUpdateModel.getResult().equals("Payment Updated successfully.")) {

                        ((MainActivity) getActivity()).tv_planExpirationDate.setText("Exp Date: " + paymentUpdateModel.getResult());


                    } else if (paymentUpdateModel.getResult().equals("error updating")) {
                        Toast.makeText(getActivity(), "error updating the status!", Toast.LENGTH_SHORT).show();
                    } else if (paymentUpdateModel.getResult().equals("No Radius Details")) {
                        Toast.makeText(getActivity(), "Internal Error!", Toast.LENGTH_SHORT).show();
                    } else if (paymentUpdateModel.getError().equals("Error Connecting Operator")) {
                        Toast.makeText(getActivity(), "Internal Error!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "error updating the status!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
            }
        });
    }

    /**
     * Posts the full payment record, including the gateway JSON and trace id, behind a progress
     * dialog that each callback dismisses. paymentStatus is final because the callback reads it.
     */
    public void paymentUpdateNew(String noOfMonths, String status, String cashPaid, String paymentMode, String paymentDoneBy, String paymentReceivedBy, String recipt, String applicationName, final String paymentStatus, String renewStatus, String operatorId, String userId, String gatewayCharges, String bankName, String discount, String serviceTax, String gatewayTransId, String extra1, String extra2, String extra3, String Json, String bankTransId, String onlinePaymentType, String traceId) {

        printLogTestTag(" apiopid " + operatorId + " apiuserid " + userId + " cashpaid " + cashPaid + " paymode " + gatewayTransId + " gatewaytransid " + gatewayTransId + " paydoneby " + paymentDoneBy + " payreceivedby " + paymentReceivedBy + " payreceivedby " + paymentReceivedBy + " transstatus " + paymentStatus + " noofmonth " + noOfMonths + " applicationname " + applicationName + " renewstatus " + renewStatus + " traceId " + traceId);
        printLogTestTag(Json);

        Utils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.updating_payment));
        String BASE_URL = "https://api.example/prod/apis/";
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL);


        RestAdapter restAdapter = builder.build();

        PaymentUpateAPI client = restAdapter.create(PaymentUpateAPI.class);
        client.paymentUpdateNewApiPost(noOfMonths, status, cashPaid, paymentMode, paymentDoneBy, paymentReceivedBy, recipt, applicationName, paymentStatus, renewStatus, operatorId, userId, gatewayCharges, bankName, discount, serviceTax, gatewayTransId, extra1, extra2, extra3, Json, bankTransId, onlinePaymentType, traceId, new Callback<PaymentUpdateModel>() {
            @Override
            public void success(PaymentUpdateModel paymentUpdateModel, Response response) {
                Utils.dismissDialog(getActivity());
                if (paymentUpdateModel.getResult() != null) {
                    if (paymentUpdateModel.getResult().equals("Payment Updated successfully.")) {
                        // The expiry label changes only for non-failed updates, and it takes
                        // expDate from the arguments, not anything in the response.
                        if(!paymentStatus.equals("failed")) {
                            ((MainActivity) getActivity()).tv_planExpirationDate.setText(expDate);
                        }
                    } else if (paymentUpdateModel.getResult().equals("error updating")) {
                        Toast.makeText(getActivity(), "error updating the status!", Toast.LENGTH_SHORT).show();
                    } else if (paymentUpdateModel.getResult().equals("No Radius Details")) {
                        Toast.makeText(getActivity(), "Internal Error!", Toast.LENGTH_SHORT).show();
                    } else if (paymentUpdateModel.getError().equals("Error Connecting Operator")) {
                        Toast.makeText(getActivity(), "Internal Error!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog(getActivity());
                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                printLogTestTag("----FAILURE----" + error.getMessage() + " error " + error.getUrl());
            }
        });
    }

    /**
     * Reformats a dd-MMM-yyyy date, whose month name is parsed in the device's default locale,
     * into dd-MM-yyyy with a two-digit month. Null input gives null and unparseable text gives
     * "NA".
     */
    public String dateFormatForNextExpiry(String date) {
        String newDate = null;
        if (date != null) {
            try {
                Date today = new SimpleDateFormat("dd-MMM-yyyy").parse(date);
                newDate = new SimpleDateFormat("dd-MM-yyyy").format(today);
            } catch (Exception e) {
                newDate = "NA";
            }
        }

        return newDate;
    }

    /**
     * Reformats a yyyy-MM-dd date into dd-MM-yyyy; null gives null and unparseable text gives
     * "NA".
     */
    public String dateFormatForExpiryDate(String date) {
        String newDate = null;
        if (date != null) {
            try {
                Date today = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                newDate = new SimpleDateFormat("dd-MM-yyyy").format(today);
            } catch (Exception e) {
                newDate = "NA";
            }
        }

        return newDate;
    }


    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which ends the output with a newline, so "abc"
     * becomes "YWJj" plus a line break. A null input throws inside the try, and the method returns
     * an empty string.
     */
    public String convertToBase64(String etString) {
        byte[] data = null;
        String base64 = "";
        try {
            data = etString.getBytes("UTF-8");
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return base64;
    }

    public void printLogTestTag(String livePaymentMessage) {
    }

    /**
     * Copies the net banking extras into a JSON string, with clientcode as the raw customerId and
     * the app version added. Any exception makes it return an empty string rather than partial
     * JSON.
     */
    public String makeJsonForNetBanking(Intent onlineAtomPaymentIntent) {
        String values = "";
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject();
            jsonObject.put("merchantId", onlineAtomPaymentIntent.getStringExtra("merchantId"));
            jsonObject.put("txnscamt", onlineAtomPaymentIntent.getStringExtra("txnscamt"));
            jsonObject.put("loginid", onlineAtomPaymentIntent.getStringExtra("loginid"));
            jsonObject.put("password", onlineAtomPaymentIntent.getStringExtra("password"));
            jsonObject.put("prodid", onlineAtomPaymentIntent.getStringExtra("prodid"));
            jsonObject.put("txncurr", onlineAtomPaymentIntent.getStringExtra("txncurr"));
            jsonObject.put("clientcode", customerId);
            jsonObject.put("custacc", onlineAtomPaymentIntent.getStringExtra("custacc"));
            jsonObject.put("amt", onlineAtomPaymentIntent.getStringExtra("amt"));
            jsonObject.put("txnid", onlineAtomPaymentIntent.getStringExtra("txnid"));
            jsonObject.put("date", onlineAtomPaymentIntent.getStringExtra("date"));
            jsonObject.put("discriminator", onlineAtomPaymentIntent.getStringExtra("discriminator"));
            jsonObject.put("ru", onlineAtomPaymentIntent.getStringExtra("ru"));
            // getActivity() is null once the fragment is detached, which makes this line throw and
            // the method return an empty string.
            String app_version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            jsonObject.put("appVersion", app_version);
            values = jsonObject.toString();
        } catch (Exception e) {

        }
        return values;
    }

    /**
     * Same as makeJsonForNetBanking but with the card fields channelid, cardtype and surcharge in
     * place of discriminator; any exception returns an empty string.
     */
    public String makeJsonForCardPayment(Intent onlineAtomPaymentIntent) {
        String values = "";
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject();
            jsonObject.put("merchantId", onlineAtomPaymentIntent.getStringExtra("merchantId"));
            jsonObject.put("txnscamt", onlineAtomPaymentIntent.getStringExtra("txnscamt"));
            jsonObject.put("loginid", onlineAtomPaymentIntent.getStringExtra("loginid"));
            jsonObject.put("password", onlineAtomPaymentIntent.getStringExtra("password"));
            jsonObject.put("prodid", onlineAtomPaymentIntent.getStringExtra("prodid"));
            jsonObject.put("txncurr", onlineAtomPaymentIntent.getStringExtra("txncurr"));
            jsonObject.put("clientcode", customerId);
            jsonObject.put("custacc", onlineAtomPaymentIntent.getStringExtra("custacc"));
            jsonObject.put("channelid", onlineAtomPaymentIntent.getStringExtra("channelid"));
            jsonObject.put("amt", onlineAtomPaymentIntent.getStringExtra("amt"));
            jsonObject.put("txnid", onlineAtomPaymentIntent.getStringExtra("txnid"));
            jsonObject.put("date", onlineAtomPaymentIntent.getStringExtra("date"));
            jsonObject.put("cardtype", onlineAtomPaymentIntent.getStringExtra("cardtype"));
            jsonObject.put("surcharge", onlineAtomPaymentIntent.getStringExtra("surcharge"));
            jsonObject.put("ru", onlineAtomPaymentIntent.getStringExtra("ru"));
            String app_version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            jsonObject.put("appVersion", app_version);
            values = jsonObject.toString();
        } catch (Exception e) {
            printLogTestTag("cardBankingException " + e.toString());
        }
        return values;
    }

    /**
     * Shows the connecting dialog and posts the payment JSON to get a trace id. Only error code
     * "0" continues: the trace id goes into the optionalUdf9 extra and PayActivity is launched.
     * Code "6" shows a not-found toast, and other codes only close the dialog. The intent is final
     * so the callback can use it.
     */
    public void fetchTrackId(final Intent onlineAtomPaymentIntent, String apiUserId, String apiOpId, String apiType, String logType, String postValues, String customer_id) {
        printLogTestTag(" apiUserId " + apiUserId + " apiopid " + apiOpId + " aptype " + apiType + " logtype " + logType + " customerid " + customer_id);
        printLogTestTag(" postvalues json " + postValues);
        Utils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.connecting_gateway));
        String BASE_URL = "https://api.example/prod/apis/";

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL);


        RestAdapter restAdapter = builder.build();

        PaymentUpateAPI client = restAdapter.create(PaymentUpateAPI.class);

        client.traceapiUdf9(apiUserId, apiOpId, apiType, logType, postValues, customer_id, new Callback<TraceIDAPI>() {
            @Override
            public void success(TraceIDAPI traceIDAPI, Response response) {
                printLogTestTag(" resonse url" + response.getUrl() + " status " + response.getStatus());
                Utils.dismissDialog(getActivity());
                if (traceIDAPI != null) {
                    // getError must not be null; a null error code throws here.
                    printLogTestTag("eerror code" + traceIDAPI.getError() + " checking value" + traceIDAPI.getError().equals("0"));
                    if(traceIDAPI.getError().equals("6")){
                        Toast.makeText(getActivity(), "Not found Details", Toast.LENGTH_SHORT).show();
                    } else if (traceIDAPI.getError().equals("0")) {
                        String traceIdReceived = traceIDAPI.getResult().getTraceid();
                        onlineAtomPaymentIntent.putExtra("optionalUdf9",traceIdReceived);
                        // Started through the host activity with request code 1234, the code
                        // onActivityResult checks.
                        getActivity().startActivityForResult(onlineAtomPaymentIntent, 1234);
                    }
                } else {
                    printLogTestTag("generic response is null");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Closes the progress dialog before showing the server-error toast, so a failed
                // trace request leaves no spinner behind.
                Utils.dismissDialog(getActivity());
                printLogTestTag(" error url" +error.getUrl() + " message " +  error.getMessage());
                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
