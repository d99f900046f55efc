/*
 * Shows a customer's renewal bill and hands the chosen amount on to the AtomPayment fragment.
 * onCreateView reads the user and operator ids from shared preferences and, when online, requests
 * the bill over REST. The success callback stores the response, and showDisplay fills the labels
 * and keeps the amount, tax, plan, expiry dates and payment config in fields. Choosing Yes or No
 * in the data-usage radio group sets status to 1 or 0 and requests the bill again. The pay button
 * computes a signature and then calls a database-connection check; only an err_msg of "success"
 * lets callAtomPayment pack the stored fields into a Bundle and swap fragments, while the nested
 * SignatureGenerate builds hex HMAC-SHA512 digests of concatenated strings.
 */
package com.drametix.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.bean.GenericPaymentConfirmtion;
import com.drametix.bean.Planrates;
import com.drametix.bean.Result;
import com.drametix.retrofit.API.CheckDatabaseConnectionBeforePayment;
import com.drametix.retrofit.API.GetBillAmountForPaymentAPI;
import com.drametix.retrofit.model.GenericResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 */

public class PaymentDetailsConfirmationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Label views are bound once in onCreateView; showDisplay rewrites them after each bill
     * response, so they must be bound before any fetch completes.
     */
    private TextView customerName;

    private TextView planName;

    private TextView planRate;

    private TextView tax;

    /**
     * Resolves a string resource through the host activity, so it needs the fragment to be
     * attached; getActivity() returns null after detach and the call would then throw
     * NullPointerException.
     */
    public String getStringNamefromXml(int id) {
        return getActivity().getResources().getString(id);
    }

    /**
     * Holds the latest bill response; each successful fetch replaces it before showDisplay runs.
     */
    GenericPaymentConfirmtion mGenericPaymentConfirmtion;


    public String bbnlshare;
    public String optrshare;
    public String totbbnlshare;
    public String gst;
    public String tds;
    public String softcharge;

    private TextView totalAmount;

    private TextView paymentexpiryDate;
    private TextView nextExpiryDate;
    private String customerId;
    private String operatorID;
    private Button payNow_btn;

    /**
     * Set in onClick before the connection check starts, and read later by callAtomPayment as the
     * "signature" Bundle entry.
     */
    String signature_request;
    private TextView subTotal;
    private TextView sgst;
    private TextView balance;
    /**
     * Payment config copied from the response's atomconfig in showDisplay and forwarded unchanged
     * by callAtomPayment; these stay null until a response with a result has been shown.
     */
    public String login;
    public String pass;
    public String prodid;
    public String currency;
    public String custacc;
    /**
     * Forwarded as text via String.valueOf, so a value of 1 travels as "1".
     */
    public int atomlocalconfig;
    public String mprod;
    private String TAG = "PaymentConfirmation";
    /**
     * "NA" means no bill has been loaded; callAtomPayment refuses to proceed while this is null,
     * empty or "NA".
     */
    private String amount_to_be_paid = "NA";
    private String tax_amt = "NA";
    private String planRate_str = "NA";
    private String planNameVal;
    /**
     * Raw server strings kept for the Bundle, while the labels show reformatted copies; "NA" marks
     * a value that has not been loaded.
     */
    private String currentDate = "NA";
    private String expDate = "NA";
    LinearLayout radioGroupSpinll;
    RadioGroup radioGroup;

    /**
     * lastPlanPosition records spinnerPosition each time a plan branch in showDisplay succeeds,
     * and the fallback branch moves the spinner back to it.
     */
    int spinnerPosition;
    int lastPlanPosition;
    Spinner spin;
   /**
    * Month count matched against the planrates entries 1, 3, 6 and 12 in showDisplay; with 1 the
    * first branch runs whenever get1() is non-null.
    */
   int plan = 1;
    /**
     * 0 for "No" and 1 for "Yes" data usage; sent to the bill API as "0" or "1" and forwarded in
     * the Bundle.
     */
    int status = 0;
    private String dataUsageChoice;


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private RadioGroup radioGroupUsage;

    /**
     * The framework re-creates fragments by reflection through a public no-argument constructor,
     * so any setup belongs in the lifecycle methods.
     */
    public PaymentDetailsConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Parallel arrays: index i pairs a month count with its label, so index 2 gives 6 and "6
     * Months".
     */
    Integer[] planArray = {1, 3, 6, 12};
    String[] strArray = {"1 Month", "3 Months", "6 Months", "12 Months"};
    /**
     * These are the exact texts onCheckedChanged compares the radio button label against.
     */
    String[] dataUsage = {"No", "Yes"};

    /**
     * Null until a radio button is chosen. Once it is set, a later onCreateView on the same
     * instance, for example after returning from the back stack, skips the automatic fetch.
     */
    public String valueRadioCheck = null;

    /**
     * Binds every view, reads the ids with "" as the default, and registers the listeners. The
     * first bill fetch starts only when the device is online and no radio choice has been made,
     * and it uses the current status.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_payment_details_donfirmation, container, false);
        customerName = (TextView) view.findViewById(R.id.payment_details_customer_name);
        paymentexpiryDate = (TextView) view.findViewById(R.id.payment_details_expiry);
        planName = (TextView) view.findViewById(R.id.payment_details_paln_name);
        planRate = (TextView) view.findViewById(R.id.payment_details_plan_rate);
        tax = (TextView) view.findViewById(R.id.payment_details_tax);
        totalAmount = (TextView) view.findViewById(R.id.payment_details_total_amount);
        nextExpiryDate = (TextView) view.findViewById(R.id.payment_next_expiry);
        subTotal = (TextView) view.findViewById(R.id.payment_subtotal);
        sgst = (TextView) view.findViewById(R.id.payment_sgst_tax);
        balance = (TextView) view.findViewById(R.id.payment_balance_tax);

        radioGroupSpinll = (LinearLayout) view.findViewById(R.id.paymet_checker);

        radioGroupUsage = (RadioGroup) view.findViewById(R.id.usage_radiochecker);
        // Spinner element
        spin = (Spinner) view.findViewById(R.id.spinner_datausage);

        spin.setOnItemSelectedListener(this);
        payNow_btn = (Button) view.findViewById(R.id.payment_details_pay_btn);
        // A missing preference yields "", and that value is still sent to the APIs as it is.
        customerId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");



        // A checked change triggers a new fetch, so the listener is attached only after operatorID
        // and customerId have been read.
        radioGroupUsage.setOnCheckedChangeListener(this);


        // When offline, no fetch runs and amount_to_be_paid stays "NA", so a later pay attempt
        // that passes the connection check ends in the no_payment_details_found toast.
        if (Utils.isConnectedToInternet(getActivity())) {
            if (valueRadioCheck == null) {
                getPaymentDetailsOfCustomer(operatorID, customerId, status, "customerapp");
            }
        } else {
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internet_validation), Toast.LENGTH_SHORT).show();
        }

        payNow_btn.setOnClickListener(this);


        return view;
    }

    /**
     * Builds a new RestAdapter on each call and sends the request asynchronously. On success it
     * stores the model and calls showDisplay, passing customerId as the text for the customer
     * label.
     */
    private void getPaymentDetailsOfCustomer(String operatorID, final String customerId, int status, String appName) {
        if (getActivity() != null && this != null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("https://netmon.example/prod/apis/").build();
            GetBillAmountForPaymentAPI getBillAmountForPayment = restAdapter.create(GetBillAmountForPaymentAPI.class);
            // Concatenating with an empty string turns status into "0" or "1" for the request.
            getBillAmountForPayment.getBillAmountFromprodapi(operatorID, customerId, status + "", appName, new Callback<GenericPaymentConfirmtion>() {
                @Override
                public void success(GenericPaymentConfirmtion model, Response response) {

                    mGenericPaymentConfirmtion = model;
                    // Retrofit 1 delivers callbacks on the Android main thread, so showDisplay can
                    // update views directly here.
                    PaymentDetailsConfirmationFragment.this.showDisplay(mGenericPaymentConfirmtion, customerId);

                }

                @Override
                public void failure(RetrofitError error) {
                    // The fragment may have been detached while the request was in flight; the
                    // toast and the resource lookup both need the activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getStringNamefromXml(R.string.internal_error_occured), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * A null model is ignored. A missing result together with a non-zero error code shows the
     * failure dialog; otherwise the method reads the balance, the plan rates and the config and
     * then picks the plan branch for the current plan value.
     */
    public void showDisplay(GenericPaymentConfirmtion mGenericPaymentConfirmtion, String customerName1) {
        if (mGenericPaymentConfirmtion != null) {
            // The dialog needs both conditions: result null and error non-zero.
            if (mGenericPaymentConfirmtion.getResult() == null && mGenericPaymentConfirmtion.getError() != 0) {

                showFailureDialog(getStringNamefromXml(R.string.sorry),
                        getStringNamefromXml(R.string.no_payment_details));

            } else {

                // Reset so that, when no plan branch matches, an earlier response's validity is
                // not forwarded as the new expiry.
                expDate = "NA";
                Result mResult = mGenericPaymentConfirmtion.getResult();
                // String concatenation turns the previous balance into its text form, whatever
                // type it has.
                String balanceString = mResult.getPrevbalance() + "";
                Planrates mPlanrates = mGenericPaymentConfirmtion.getResult().getPlanrates();


                // The config is copied before the plan checks, so it is refreshed even when no
                // plan branch matches.
                atomlocalconfig = mGenericPaymentConfirmtion.getAtomlocalconfig();
                Log.i(TAG, "atomlocalconfig" + atomlocalconfig);
                login = mGenericPaymentConfirmtion.getAtomconfig().getLogin();
                pass = mGenericPaymentConfirmtion.getAtomconfig().getPass();
                prodid = mGenericPaymentConfirmtion.getAtomconfig().getProdid();
                currency = mGenericPaymentConfirmtion.getAtomconfig().getCurrency();
                custacc = mGenericPaymentConfirmtion.getAtomconfig().getCustacc();

                // With no plan rates, the labels keep whatever an earlier response put there.
                if (mPlanrates != null) {
                    // The first branch whose rate entry is non-null and whose month count equals
                    // plan wins. For example, plan 3 with get3() non-null takes the second branch,
                    // but plan 3 with get3() null falls through to the final else.
                    if (mPlanrates.get1() != null && plan==1) {


                        // Compared case-sensitively: only "yes" hides the option layout, and any
                        // other value shows it.
                        if (mResult.getIspending().equals("yes"))
                        {
                            radioGroupSpinll.setVisibility(View.GONE);
                        }

                        else
                        {
                            radioGroupSpinll.setVisibility(View.VISIBLE);
                        }

                         // Remembers the selection that produced a valid plan, so the fallback
                         // branch can restore it.
                         lastPlanPosition = spinnerPosition;


                        // The percentage text gets a "%" suffix, so a perc of 9 displays as "9%".
                        // CGST goes into the tax label and SGST into the sgst label.
                        String cgst = mPlanrates.get1().getTaxdetails().getSubtaxes().getCGST().getPerc() + "%";
                        String sgst_percentage = mPlanrates.get1().getTaxdetails().getSubtaxes().getSGST().getPerc() + "%";
                        // The validity is kept raw for the Bundle and parsed as dd-MMM-yyyy only
                        // for display by dateFormatForNextExpiry.
                        expDate = mPlanrates.get1().getValidity();
                        String subTotal_amt = mPlanrates.get1().getSubtotal();
                        tax_amt = mPlanrates.get1().getTaxdetails().getValue();

                        // This total is the bill_amount that callAtomPayment forwards; the
                        // subtotal is only displayed.
                        amount_to_be_paid = mPlanrates.get1().getTotal();
                       mprod = mPlanrates.get1().getMprod();
                        Log.i(TAG, "mprod" + mprod);

                        // The plan rate and plan name come from the result itself, not from the
                        // selected month entry, so they are the same in every branch.
                        planRate_str = mGenericPaymentConfirmtion.getResult().getPlanrate();
                        planRate.setText(planRate_str);
                        tax.setText(cgst);
                        customerName.setText(customerName1);
                        planNameVal = mGenericPaymentConfirmtion.getResult().getPlanname();
                        planName.setText(mGenericPaymentConfirmtion.getResult().getPlanname());
                        // The raw current expiry is kept for the Bundle; the label shows it after
                        // dateFormatForExpiryDate.
                        currentDate = mGenericPaymentConfirmtion.getResult().getCurrentExpiry();
                        paymentexpiryDate.setText(dateFormatForExpiryDate(mGenericPaymentConfirmtion.getResult().getCurrentExpiry()));
                        subTotal.setText(subTotal_amt);
                        nextExpiryDate.setText(dateFormatForNextExpiry(expDate));
                        sgst.setText(sgst_percentage);
                        balance.setText(balanceString);
                        totalAmount.setText(amount_to_be_paid);



                    } else if (mPlanrates.get3() != null && plan == 3) {

                        if (mResult.getIspending().equals("yes"))
                        {
                            radioGroupSpinll.setVisibility(View.GONE);
                        }

                        else
                        {
                            radioGroupSpinll.setVisibility(View.VISIBLE);
                        }

                        lastPlanPosition = spinnerPosition;

                        // Reports the month count that matched, for example "3 Month Plan
                        // selected".
                        Toast.makeText(getActivity(), plan + " Month Plan selected ", Toast.LENGTH_LONG).show();
                        String cgst = mPlanrates.get3().getTaxdetails().getSubtaxes().getCGST().getPerc() + "%";
                        String sgst_per = mPlanrates.get3().getTaxdetails().getSubtaxes().getSGST().getPerc() + "%";
                        expDate = mPlanrates.get3().getValidity();
                        String expiry_date = dateFormatForNextExpiry(expDate);
                        tax_amt = mPlanrates.get3().getTaxdetails().getValue();
                        String subTotal_amt = mPlanrates.get3().getSubtotal();
                        amount_to_be_paid = mPlanrates.get3().getTotal();
                        mprod = mPlanrates.get3().getMprod();


                        planRate_str = mGenericPaymentConfirmtion.getResult().getPlanrate();
                        planRate.setText(planRate_str);
                        tax.setText(cgst);
                        customerName.setText(customerName1);
                        planNameVal = mGenericPaymentConfirmtion.getResult().getPlanname();
                        planName.setText(mGenericPaymentConfirmtion.getResult().getPlanname());
                        currentDate = mGenericPaymentConfirmtion.getResult().getCurrentExpiry();
                        paymentexpiryDate.setText(dateFormatForExpiryDate(mGenericPaymentConfirmtion.getResult().getCurrentExpiry()));
                        subTotal.setText(subTotal_amt);
                        nextExpiryDate.setText(dateFormatForNextExpiry(expDate));
                        sgst.setText(sgst_per);
                        balance.setText(balanceString);
                        totalAmount.setText(amount_to_be_paid);

                    } else if (mPlanrates.get6() != null && plan == 6) {

                        if (mResult.getIspending().equals("yes"))
                        {
                            radioGroupSpinll.setVisibility(View.GONE);
                        }

                        else
                        {
                            radioGroupSpinll.setVisibility(View.VISIBLE);
                        }

                        lastPlanPosition = spinnerPosition;

                        Toast.makeText(getActivity(), plan + " Month Plan selected ", Toast.LENGTH_LONG).show();
                        String cgst = mPlanrates.get6().getTaxdetails().getSubtaxes().getCGST().getPerc() + "%";
                        String sgst_per = mPlanrates.get6().getTaxdetails().getSubtaxes().getSGST().getPerc() + "%";
                        expDate = mPlanrates.get6().getValidity();
                        String expiry_date = dateFormatForNextExpiry(expDate);


                        tax_amt = mPlanrates.get6().getTaxdetails().getValue();
                        String subTotal_amt = mPlanrates.get6().getSubtotal();
                        amount_to_be_paid = mPlanrates.get6().getTotal();


                        mprod = mPlanrates.get6().getMprod();

                        planRate_str = mGenericPaymentConfirmtion.getResult().getPlanrate();
                        planRate.setText(planRate_str);
                        tax.setText(cgst);
                        customerName.setText(customerName1);
                        planNameVal = mGenericPaymentConfirmtion.getResult().getPlanname();
                        planName.setText(mGenericPaymentConfirmtion.getResult().getPlanname());
                        currentDate = mGenericPaymentConfirmtion.getResult().getCurrentExpiry();
                        paymentexpiryDate.setText(dateFormatForExpiryDate(mGenericPaymentConfirmtion.getResult().getCurrentExpiry()));
                        subTotal.setText(subTotal_amt);
                        nextExpiryDate.setText(dateFormatForNextExpiry(expDate));
                        sgst.setText(sgst_per);
                        balance.setText(balanceString);
                        totalAmount.setText(amount_to_be_paid);

                    } else if (mPlanrates.get12() != null && plan == 12) {

                        if (mResult.getIspending().equals("yes"))
                        {
                            radioGroupSpinll.setVisibility(View.GONE);

                        }
                        else
                        {
                            radioGroupSpinll.setVisibility(View.VISIBLE);
                        }

                        lastPlanPosition = spinnerPosition;


                        Toast.makeText(getActivity(), plan + " Month Plan selected ", Toast.LENGTH_LONG).show();
                        String cgst = mPlanrates.get12().getTaxdetails().getSubtaxes().getCGST().getPerc() + "%";
                        String sgst_per = mPlanrates.get12().getTaxdetails().getSubtaxes().getSGST().getPerc() + "%";
                        expDate = mPlanrates.get12().getValidity();
                        String expiry_date = dateFormatForNextExpiry(expDate);
                       mprod = mPlanrates.get12().getMprod();


                        tax_amt = mPlanrates.get12().getTaxdetails().getValue();
                        String subTotal_amt = mPlanrates.get12().getSubtotal();
                        amount_to_be_paid = mPlanrates.get12().getTotal();

                        planRate_str = mGenericPaymentConfirmtion.getResult().getPlanrate();
                        planRate.setText(planRate_str);
                        tax.setText(cgst);
                        customerName.setText(customerName1);
                        planNameVal = mGenericPaymentConfirmtion.getResult().getPlanname();
                        planName.setText(mGenericPaymentConfirmtion.getResult().getPlanname());
                        currentDate = mGenericPaymentConfirmtion.getResult().getCurrentExpiry();
                        paymentexpiryDate.setText(dateFormatForExpiryDate(mGenericPaymentConfirmtion.getResult().getCurrentExpiry()));
                        subTotal.setText(subTotal_amt);
                        nextExpiryDate.setText(dateFormatForNextExpiry(expDate));
                        sgst.setText(sgst_per);
                        balance.setText(balanceString);
                        totalAmount.setText(amount_to_be_paid);

                    } else {
                        // No rate exists for the requested months. The amount, tax and mprod
                        // fields keep their earlier values, while expDate stays "NA" from the
                        // reset above.
                        Toast.makeText(getActivity(), plan + " Month plan not Available for " + customerName1, Toast.LENGTH_LONG).show();


                        spin.setSelection(lastPlanPosition);

                    }


                }


            }
        }
    }


    /**
     * Builds a modal dialog from dialog_failure. Its no_tv button dismisses it, pops the back
     * stack and adds a HomeFragment.
     */
    public void showFailureDialog(String title, String description) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so the no_tv button is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_failure);
        TextView mDialogTitle = (TextView) dialog.findViewById(R.id.dialog_title_text);
        TextView mDialogDesc = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        TextView mNoBtn = (TextView) dialog.findViewById(R.id.no_tv);

        mDialogTitle.setText(title);
        mDialogDesc.setText(description);

        mNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The back stack is cleared first, so Back from the home screen cannot return to
                // this payment screen.
                clearBackStack();
                HomeFragment fragment = new HomeFragment();
                replaceFragment(fragment);


            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // Only the pay button is handled; clicks from any other view fall through with no effect.
        switch (view.getId()) {

            case R.id.payment_details_pay_btn:


                // Concatenates the literal values in order and keys them with REQUEST_HASH_KEY,
                // which gives a 128-character lowercase hex string, or null if hashing throws.
                signature_request = SignatureGenerate.getEncodedValueWithSha2("REQUEST_HASH_KEY", "197", "Test@123", "NBFundTransfer", "NSE", "Mer123", "3000.00", "INR");
                Log.i(TAG, "signature_request" + signature_request);

                // Payment starts only from this check's success callback, never directly from the
                // click.
                checkDB_connection(operatorID);



                break;

        }
    }


    /**
     * Asks the service whether the operator's database is reachable. An err_msg of exactly
     * "success" moves on to callAtomPayment, any other message shows the error toast, and a null
     * status or message does nothing.
     */
    private void checkDB_connection(String operatorID) {

        if (getActivity() != null && this != null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("https://netmon.example/custapi/").build();
            CheckDatabaseConnectionBeforePayment mCheckDatabaseConnectionBeforePayment = restAdapter.create(CheckDatabaseConnectionBeforePayment.class);


            mCheckDatabaseConnectionBeforePayment.checkDB_connectionBeforePayment(operatorID, new Callback<GenericResponseModel>() {
                @Override
                public void success(GenericResponseModel model, Response response) {

                    if (model.getStatus() != null && model.getStatus().getErr_msg() != null) {

                        Log.i(TAG, "success: " + model.getStatus().getErr_msg());
                        // Compared case-sensitively, so "Success" counts as a failure.
                        if (model.getStatus().getErr_msg().equals("success")) {
                            if (getActivity() != null) {
                                callAtomPayment();
                            }
                        } else {
                            Toast.makeText(getActivity(), getStringNamefromXml(R.string.internal_error_occured), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }


    /**
     * Runs only when a bill amount is loaded. It packs the displayed bill, the config and the
     * signature under fixed keys that the AtomPayment fragment reads, then replaces content_frame
     * with that fragment.
     */
    private void callAtomPayment() {
        if (amount_to_be_paid != null && !amount_to_be_paid.equals("NA") && amount_to_be_paid.length() > 0) {

            Bundle bundle = new Bundle();
            bundle.putString("bill_amount", amount_to_be_paid);
            bundle.putString("plan_name", planNameVal);
            bundle.putString("currentDate", currentDate);
            bundle.putString("tax_amount", tax_amt);
            bundle.putString("plan_rate", planRate_str);
            bundle.putString("expDate", expDate);
            bundle.putInt("status", status);

            bundle.putString("login",login);
            bundle.putString("pass",pass);
            bundle.putString("prodid",prodid);
            bundle.putString("currency",currency);
            bundle.putString("custacc", custacc);
            // Unlike status, which goes in as an int, this config is stored as a string.
            bundle.putString("atomlocalconfig", String.valueOf(atomlocalconfig));
            bundle.putString("mprod", mprod);
            bundle.putString("signature",signature_request);

            AtomPayment fragment1 = new AtomPayment();
            fragment1.setArguments(bundle);
            String backStateName = fragment1.getClass().getName();

            if (getActivity() != null) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_frame, fragment1);
                // Back pops this transaction and brings this fragment back, which runs
                // onCreateView again on the same instance.
                ft.addToBackStack(null);
                ft.commit();
            }


        } else {
            Toast.makeText(getActivity(), getStringNamefromXml(R.string.no_payment_details_found),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * popBackStack only queues a pop, so the entry count does not drop during the loop and one pop
     * is queued per entry; two entries give two queued pops.
     */
    private void clearBackStack() {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
            mFragmentManager.popBackStack();
        }
    }

    /**
     * Uses add rather than replace, so the new fragment is placed on top of whatever is still in
     * content_frame, and the transaction is not added to the back stack.
     */
    public void replaceFragment(Fragment mFragment) {
        FragmentManager mFragmentManager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.content_frame, mFragment);
        mFragmentTransaction.commit();
    }

    /**
     * Keeps only the first whitespace-separated token, reads it as yyyy-MM-dd and rewrites it as
     * dd-MM-yyyy, so a date followed by a time loses the time. Null input returns null, and
     * unparseable input returns "NA".
     */
    public String dateFormatForExpiryDate(String dateString) {

        String finalDate = dateString;

        if (dateString != null) {
            try {
                String dateNeeded = dateString.split("\\s+")[0];
                Date newDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateNeeded);
                finalDate = new SimpleDateFormat("dd-MM-yyyy").format(newDate);
            } catch (Exception e) {
                finalDate = "NA";
            }
        }

        return finalDate;
    }

    /**
     * Reads a dd-MMM-yyyy string and returns it as dd-MM-yyyy. Month names are matched in the
     * device's default locale, text that fails to parse yields "NA", and null input returns null.
     */
    public String dateFormatForNextExpiry(String dateString) {
        String finalDate = dateString;

        if (dateString != null) {
            try {
                Date newDate = new SimpleDateFormat("dd-MMM-yyyy").parse(dateString);
                finalDate = new SimpleDateFormat("dd-MM-yyyy").format(newDate);
            } catch (Exception e) {
                finalDate = "NA";
            }
        }

        return finalDate;
    }

    /**
     * Reacts to the data-usage radio group: "Yes" sets status to 1 and "No" sets it to 0. Either
     * choice refetches the bill and marks valueRadioCheck, and any other label changes nothing.
     */
    @SuppressLint("ResourceType")
    @Override

    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        RadioButton mRadioButton = (RadioButton) group.findViewById(checkedId);

        // The group reports -1 when its check is cleared, and a view that cannot be found returns
        // null; both cases are ignored.
        if (mRadioButton != null && checkedId > -1) {
            dataUsageChoice = mRadioButton.getText().toString();
            if (dataUsageChoice.equals("Yes")) {
                status = 1;

                getPaymentDetailsOfCustomer(operatorID, customerId, status, "customerapp");

                // Only whether this value is non-null is ever read, in onCreateView; the marker
                // text itself has no meaning.
                valueRadioCheck = "XXXX";

            } else if (dataUsageChoice.equals("No")) {
                status = 0;

                getPaymentDetailsOfCustomer(operatorID, customerId, status, "customerapp");

                valueRadioCheck = "YYYY";

            }


        }
    }


    /**
     * Static helpers that compute a keyed HMAC-SHA512 over concatenated strings and render it as
     * lowercase hex.
     */
    public static class SignatureGenerate {


        /**
         * The key and the text are both encoded as UTF-8. The Mac is looked up by the key's
         * algorithm name and always returns a 64-byte digest, and an unavailable algorithm or an
         * invalid key throws to the caller.
         */
        public static byte[] encodeWithHMACSHA2(String text, String keyString) throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {

            Key sk = new javax.crypto.spec.SecretKeySpec(keyString.getBytes("UTF-8"), "HMACSHA512");
            Mac mac = Mac.getInstance(sk.getAlgorithm());
            mac.init(sk);
            final byte[] hmac = mac.doFinal(text.getBytes("UTF-8"));
            return hmac;
        }

        /**
         * Gives two lowercase hex characters per byte, so the output length is always twice the
         * input length; an empty array yields "".
         */
        public static String byteToHexString(byte[] bytes) {


            StringBuilder hash = new StringBuilder(bytes.length * 2);

            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF reads the signed byte as 0 to 255, so byte -1 becomes 255 and
                // prints as "ff".
                int intBytes = bytes[i] & 0xFF;
                // A value below 16 gets a leading '0', so byte 10 prints as "0a" rather than "a"
                // and each byte keeps two characters.
                if (intBytes < 0x10)
                    hash.append('0');
                hash.append(Integer.toHexString(intBytes));
            }

            String result = hash.toString();
            return result;
        }

        /**
         * Joins the values in order with no separator and hashes the result with the key, so
         * ("ab","c") and ("a","bc") give the same signature. Any exception is printed and the
         * method returns null.
         */
        public static String getEncodedValueWithSha2(String key, String... values) {
            String result = null;
            StringBuilder input = new StringBuilder();

            for (String item : values) {
                input.append(item);
            }

            try {
                // Prints the joined input to standard output before hashing.
                System.out.println("[getEncodedValueWithSha2]String to Encode =" + input.toString());
                byte[] hashToNormalString = encodeWithHMACSHA2(input.toString(), key);
                result = byteToHexString(hashToNormalString);
            } catch (Exception e) {
                System.out.println("[getEncodedValueWithSha2]Unable to encocdvalue with input :" + input.toString());
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Standalone entry point that prints one request signature and one response signature for
         * sample values; nothing in the fragment calls it.
         */
        public static void main(String[] args) {
            /*
             * Request signature generation
             */
            String signature = getEncodedValueWithSha2("REQUEST_HASH_KEY", "7", "Test@123", "NBFundTransfer", "NSE", "Mer123", "3000.00", "INR");
            System.out.println("Request signature ::" + signature);
            /*
             * Response signature generation
             */
            signature = getEncodedValueWithSha2("RESPONSE_HASH_KEY", "121212", "Mer123", "Ok", "NSE", "NB", "3000.00", "Bank123");
            System.out.println("Response signature ::" + signature);

        }

    }


}
