/*
 * Shows a data usage report for the signed-in user as text and a pie chart. onCreateView binds the
 * views, reads userId and operatorId from shared preferences and, when online, starts an
 * asynchronous Retrofit request through getDataConsumptionReport. Its success callback fills the
 * upload, download and total labels, converts the report period dates with dateFormatForExpiryDate
 * and builds a three-slice chart on mChart. The pay button opens
 * PaymentDetailsConfirmationFragment in the activity's content frame and puts that change on the
 * back stack, so Back returns here. readableFileSize and MyValueFormatter format sizes and
 * percentages.
 */
package com.drametix.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.GetDataConsumptionAPI;
import com.drametix.retrofit.model.DataConsumptionModel;
import com.drametix.retrofit.model.DataUsageDetails;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckDataUsageFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = "CheckDataUsageFragment";
    View rootView;
    /**
     * Set in the report callback: usedGb_tv shows the upload figure, remaingb_used_tv the download
     * figure and plan_tv the total, each as the value plus " GB", or NA when empty.
     */
    TextView remaingb_used_tv, usedGb_tv, plan_tv;

    private PieChart mChart;
    /**
     * date_tv and to_date_tv receive the start and end of the report period; graph_period_label_tv
     * is made visible only after a report body arrives.
     */
    private TextView graph_period_label_tv, pay_from_usage_report,dataConsumed_tv, date_tv,to_date_tv,plan_type_tv;
    /**
     * Slice values for setDataForPieChart, each turned into an Entry whose x index is its position
     * in the array.
     */
    private int[] yValues = {21, 2, 2, 5, 10};
    /**
     * Labels handed to PieData as the x values by setDataForPieChart.
     */
    private String xValues[] = new String[]{"Consumed","Remaining"};

    /**
     * Read from shared preferences in onCreateView, defaulting to an empty string, and passed to
     * the report request.
     */
    private String userId, operatorId;
    private ArrayList<DataUsageDetails> dataUsageList;
    LineChart lineChart;


    /**
     * Slice colors, applied in this order by setDataForPieChart.
     */
    public static final int[] MY_COLORS = {
            Color.rgb(84, 124, 101),
            Color.rgb(64, 64, 64),
            Color.rgb(153, 19, 0),
            Color.rgb(38, 40, 53),
            Color.rgb(215, 60, 55)
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_data_usage_chart, container, false);
        mChart = (PieChart) rootView.findViewById(R.id.pie_chart);

        graph_period_label_tv = (TextView) rootView.findViewById(R.id.graph_period_label);
        pay_from_usage_report = (TextView) rootView.findViewById(R.id.pay_btn_from_usage_report);
        dataConsumed_tv = (TextView) rootView.findViewById(R.id.data_used);
        date_tv = (TextView) rootView.findViewById(R.id.payment_next_expiry);
        to_date_tv = (TextView) rootView.findViewById(R.id.payment_details_plan_rate);
        remaingb_used_tv = (TextView) rootView.findViewById(R.id.payment_details_paln_name);
        usedGb_tv = (TextView) rootView.findViewById(R.id.payment_details_customer_name);
        plan_tv = (TextView) rootView.findViewById(R.id.payment_details_expiry);

        // The fragment handles the click itself; onClick dispatches on the view id.
        pay_from_usage_report.setOnClickListener(this);

        // A missing preference comes back as the empty default, and that empty value is still sent
        // with the request.
        userId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorId = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");

        // Without a connection no request is made, so the labels keep their layout text and the
        // chart gets no data.
        if(Utils.isConnectedToInternet(getActivity())) {
            getDataConsumptionReport(operatorId,userId);
        } else {
            Toast.makeText(getActivity(), "Please check the internet connection", Toast.LENGTH_SHORT).show();
        }
        // These chart settings run right after the request is queued and before its callback can
        // fire, so they are in place when data is set.
        mChart.setDescription("");    // Hide the description

        mChart.setRotationEnabled(true);

        return rootView;
    }


    /**
     * Builds a pie from the fixed yValues and xValues arrays rather than from the report: slice
     * space 3, selection shift 5, MY_COLORS as slice colors and white value text of size 11. It
     * then clears highlights, redraws, animates both axes for 1400 ms and hides the legend.
     */
    public void setDataForPieChart() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for(int i = 0; i < yValues.length; i++)
            yVals1.add(new Entry(yValues[i], i));

        ArrayList<String> xVals = new ArrayList<String>();

        for(int i = 0; i < xValues.length; i++)
            xVals.add(xValues[i]);

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : MY_COLORS)
            colors.add(c);
        dataSet.setColors(colors);

        // In this chart library's API, PieData pairs x labels with entries by x index, so entry i
        // takes label i.
        PieData data = new PieData(xVals, dataSet);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
        mChart.animateXY(1400, 1400);
        mChart.getLegend().setEnabled(false);
    }

    /**
     * Only the pay button id is handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pay_btn_from_usage_report:
                callPaymentDetailsconfirmationFragment();
                break;
        }
    }

    /**
     * Opens the payment confirmation screen with the argument isFromFragment set to
     * DataUsageReport, so the source screen travels in the new fragment's arguments.
     */
    private void callPaymentDetailsconfirmationFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("isFromFragment","DataUsageReport");
        Fragment paymentFrag;
        paymentFrag = new PaymentDetailsConfirmationFragment();
        paymentFrag.setArguments(bundle);

        // Insert the fragment by replacing any existing fragment
        String backStateName = paymentFrag.getClass().getName();

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_frame, paymentFrag);
        // Adding the transaction to the back stack under the target's class name means pressing
        // Back pops the payment screen and restores this report.
        ft.addToBackStack(backStateName);
        ft.commit();

    }

    /**
     * Needs an attached activity, since the progress dialog, resources and callback all go through
     * getActivity(); when detached it returns before showing anything.
     */
    private void getDataConsumptionReport(String operatorId, String userId) {
        if(getActivity()==null || this == null){
            return;
        }
        // The dialog stays up until either success or failure dismisses it.
        Utils.showProgressDialog(getActivity(), getActivity().getResources().getString(R.string.please_wait));

        // A fresh RestAdapter and API proxy are built on each call; the request runs
        // asynchronously and reports back through the Callback.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://usage-report.example/api/").build();
        GetDataConsumptionAPI dataConsumptionApi =restAdapter.create(GetDataConsumptionAPI.class);

        dataConsumptionApi.getDataConsumptionReport(operatorId, userId, new Callback<DataConsumptionModel>() {
            @Override
            public void success(DataConsumptionModel dataConsumptionModel, Response response) {
                Utils.dismissDialog(getActivity());
                // If the fragment was detached while the request was in flight, stop here so no
                // view is touched.
                if (getActivity() == null)
                    return;

                // A response without a body changes nothing on screen, and graph_period_label_tv
                // keeps its layout visibility.
                if (dataConsumptionModel.getBody() != null) {

                    ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                    ArrayList<String> xVals = new ArrayList<String>();
                    String uploadedData = dataConsumptionModel.getBody().getUpload();
                    String downloadData = dataConsumptionModel.getBody().getDownload();
                    String totalData = dataConsumptionModel.getBody().getTotal();
                    String fromDate = dataConsumptionModel.getBody().getFrom();
                    String toDate = dataConsumptionModel.getBody().getTo();

                    String gbUtilized = "Download: "+uploadedData +" GB" + "\nUpload: "+downloadData+ " GB";

                    // An empty value is shown as NA; otherwise, for example, an upload of "3.2" is
                    // shown as "3.2 GB".
                    if(uploadedData.isEmpty()){
                        usedGb_tv.setText("NA");
                    }else {
                        usedGb_tv.setText(uploadedData + " GB");
                    }
                    if(downloadData.isEmpty()){
                        remaingb_used_tv.setText("NA");
                    }else {
                        remaingb_used_tv.setText(downloadData + " GB");
                    }
                    if(totalData.isEmpty()){
                        plan_tv.setText("NA");
                    }else {
                        plan_tv.setText(totalData + " GB");
                    }

                    // Both ends of the report period go through dateFormatForExpiryDate before
                    // display.
                    date_tv.setText(dateFormatForExpiryDate(fromDate));
                    to_date_tv.setText(dateFormatForExpiryDate(toDate));

                    graph_period_label_tv.setVisibility(View.VISIBLE);

                    // Keeps only the text before the first whitespace, so "2.5 GB" parses as 2.5.
                    // An empty value, shown as NA above, counts as 0.
                    String upload=uploadedData.split("\\s+")[0];
                    String total=totalData.split("\\s+")[0];
                    String download=downloadData.split("\\s+")[0];

                    // Each first token must be a number or empty: for " 2.5" with a leading space,
                    // the split yields an empty first token, so that value counts as 0.
                    float up_data_float= upload.isEmpty() ? 0 : Float.parseFloat(upload); // to convert String to float
                    float total_data_float= total.isEmpty() ? 0 : Float.parseFloat(total); // to convert String to float
                    float down_data_float= download.isEmpty() ? 0 : Float.parseFloat(download); // to convert String to float

                    // Entries take x indices 0, 1 and 2 for upload, download and total; with
                    // upload 2, download 8 and total 10, the slices share their sum of 20 and
                    // cover 10%, 40% and 50% of the circle.
                    yVals1.add(new Entry(up_data_float, 0));
                    yVals1.add(new Entry(down_data_float, 1));
                    yVals1.add(new Entry(total_data_float, 2));

                    // Every slice gets the same GB label, matched to its entry by x index.
                    xVals.add("GB");
                    xVals.add("GB");
                    xVals.add("GB");

                    // Each of the three passes rebuilds an identical data set from yVals1 and
                    // xVals and hands it to the chart, so the set from the last pass is the one
                    // that stays on screen.
                    for (int i = 0; i < yVals1.size(); i++) {

                        PieDataSet dataSet = new PieDataSet(yVals1, "Data");

                        PieData data = new PieData(xVals, dataSet);
                        data.setValueTextSize(11f);
                        data.setValueTextColor(Color.WHITE);
                        mChart.setData(data);

                        // undo all highlights
                        mChart.highlightValues(null);

                        mChart.invalidate();
                        mChart.animateXY(1400, 1400);
                        mChart.getLegend().setEnabled(false);
                        // The color resource ids are resolved through the activity, one per slice
                        // in entry order: green for upload, yellow for download, blue for total.
                        dataSet.setColors(new int[]{R.color.pie_green, R.color.pie_yellow, R.color.pie_blue}, getActivity());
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
     * Formats a byte count with 1024-based units. The unit index is log10(size)/log10(1024),
     * truncated: 1536 gives 1.058, so index 1, then 1536/1024 = 1.5 and the result is "1.5 kB".
     * Zero or negative sizes give "0".
     */
    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Chart value formatter that rounds the value to a whole number, parses it back and caps it at
     * 100 before appending a percent sign: 42.6 gives "43%" and 150 gives "100%".
     */
    public class MyValueFormatter implements ValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // The pattern drops decimals, rounding half to even, and groups thousands with commas.
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // formatted value as a percentage, capped at 100
            String percentage = mFormat.format(value);
            int result = 0;
            // If the formatted text cannot be parsed, the exception is swallowed and result stays
            // 0, giving "0%".
            try{
                result = Integer.parseInt(percentage);
                if(result > 100)
                    result = 100;
            }catch(Exception e){}

            return result+"%";
        }
    }
    /**
     * Returns null when date is null and NA when it does not parse as yyyy-MM-dd; otherwise it
     * returns the same day written as dd-MM-yyyy.
     */
    public String dateFormatForExpiryDate(String date) {
        String finalDate = null;
        if (date != null) {
            try {
                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date currentDate = originalFormat.parse(date);
                finalDate = targetFormat.format(currentDate);
            } catch (Exception pe) {
                finalDate = "NA";
            }
        }
        return finalDate;
    }

}
