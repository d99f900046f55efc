/*
 * Shows a list of payment history records passed in through the fragment's arguments and lets the
 * user download a bill PDF for any record. A download click from the adapter checks write-storage
 * permission, builds a receipt URL from the record and the stored operator id, and starts
 * ReqestOTP_async. That task shows a progress dialog and calls DownloadFromUrl to save the
 * response under a Bills folder on external storage. It then shows either a success dialog, whose
 * VIEW button opens the file through OpenPdf, or a failure dialog. pdf_path is the state shared
 * between these steps: it is written during the download and read afterwards.
 */
package com.drametix.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.adapter.PaymentHistoryDetailAdapter;
import com.drametix.retrofit.model.PaymentHistoryDetails;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.HashGeneratorUtils;
import com.drametix.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class PaymentHistoryDetailFragment extends Fragment {

    private static String TAG = "PaymentHist";
    /**
     * Filled from the fragment arguments; the adapter reports positions that are used as indexes
     * into this list.
     */
    private ArrayList<PaymentHistoryDetails> paymenthistoryList;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Request code passed with the write-storage permission request; the answer is delivered to
     * the activity's permission callback.
     */
    private static final int STORAGE_PERMISSION_CODE = 99;

    /**
     * A thread policy with every check permitted; onCreateView installs it on the thread that
     * creates the view.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll()
            .build();

    /**
     * Read from shared preferences and placed into the download URLs; each is an empty string when
     * nothing is stored.
     */
    String customerId, operatorID;
    /**
     * Absolute path of the most recent download target. It is set before the network request, so
     * it holds a path even when that download fails, and each new download overwrites it.
     */
    private String pdf_path;

    public PaymentHistoryDetailFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment_history, container, false);

        StrictMode.setThreadPolicy(policy);

        customerId = GenericSharedPrefsUtil.getPreference(getActivity(), "userId", "");
        operatorID = GenericSharedPrefsUtil.getPreference(getActivity(), "operatorId", "");
        // The caller must supply arguments containing this key; if getArguments() returns null,
        // this line throws.
        paymenthistoryList = getArguments().getParcelableArrayList("paymentdatehistorylist");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Payment History");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(mLayoutManager);

        // Runs after the layout manager is set, so the list can be laid out as soon as it has an
        // adapter.
        setAdapter();

        return view;
    }


    private void setAdapter() {
        PaymentHistoryDetailAdapter adapter = new PaymentHistoryDetailAdapter(paymenthistoryList, new PaymentHistoryDetailAdapter.OnDownloadIconClickedListener() {

            @Override
            public void onDownloadIconClicked(String position, String button) {
                if (isWriteStorageAllowed()) {

                    // The position arrives as a string and must parse to an index within the list
                    // bounds; a bad value throws here, outside the try below.
                    int index = Integer.parseInt(position);
                    String date = paymenthistoryList.get(index).getDate();

                    String generate_receipt_id =null;
                    String url =null;
                    try{
                        // Any exception raised by hashing or by starting the task switches the
                        // code to the second URL in the catch block.
                        generate_receipt_id = HashGeneratorUtils.generateMD5(paymenthistoryList.get(index).getId());
                         url = "https://billing.example/prod/apis/receipt?id="+generate_receipt_id+"&apiopid="+operatorID;
                        // The date becomes the file name; for example, a date D is saved as
                        // D_bill.pdf.
                        new ReqestOTP_async().execute(url,date);
                    }
                    catch (Exception e){
                        // Fall back to the legacy bill endpoint when the receipt id cannot be hashed
                        url = "https://billing.example/custapi/generateBill.php?cid="
                                + customerId + "&opid=" + operatorID + "&date=" + date;
                        new ReqestOTP_async().execute(url,date);
                    }

                    // This check only informs the user; the task started above runs anyway and
                    // reports its own result.
                    if (!Utils.isConnectedToInternet(getActivity())) {
                        Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    // The click is not repeated after the request, so the user must tap download
                    // again once permission is granted.
                    requestStoragePermission();
                }
                

            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        else ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Returns true only when the permission is granted; any other result counts as not allowed.
     */
    private boolean isWriteStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) return true;
        return false;
    }

    /**
     * Takes the URL and the date as its two parameters and yields "success" or "failure" for
     * onPostExecute.
     */
    public class ReqestOTP_async extends AsyncTask<String, String, String> {
        private String otp_message, success_msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work; onPostExecute dismisses this
            // dialog.
            Utils.showProgressDialog(getActivity(), "Downloading...");
        }

        @Override
        protected String doInBackground(String... uri) {

            String url = uri[0];
            String date = uri[1];

            // DownloadFromUrl catches IOException itself, so this catch covers other exceptions,
            // and they also end as "failure".
            try {
                boolean result = DownloadFromUrl(url, (date + "_bill"));
                if (result) {
                    return "success";
                } else {
                    return "failure";
                }
            } catch (Exception e) {
                Utils.successDialog(getActivity(), "Failure!", "Bill downloading failed", "failure_msg", TAG);
                return "failure";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The progress dialog is dismissed before either result dialog is shown.
            Utils.dismissDialog(getActivity());

            // The result is never null, because doInBackground returns only one of these two
            // strings.
            if (result.equals("success")) {
                showDialog("Success!", "PDF downloaded successfully.\n(" + pdf_path + ")");
            } else if (result.equals("failure")) {
                showFailureDialog("Download failed!", "Sorry! Please try again.");
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it.
     */
    public void showDialog(String title, String description) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success);
        final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title_text);
        final TextView dialogDesc = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        final TextView no_tv = (TextView) dialog.findViewById(R.id.no_tv);
        final TextView yes_tv = (TextView) dialog.findViewById(R.id.yes_tv);

        dialogTitle.setText(title);
        dialogDesc.setText(description);
        no_tv.setText("CANCEL");
        yes_tv.setText("VIEW");


        yes_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reads the field at click time, so a download finished in the meantime changes
                // which file opens.
                OpenPdf(pdf_path);


            }
        });

        no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void showFailureDialog(String title, String description) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_failure);
        final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title_text);
        final TextView dialogDesc = (TextView) dialog.findViewById(R.id.dialog_desc_text);
        final TextView no_tv = (TextView) dialog.findViewById(R.id.no_tv);

        dialogTitle.setText(title);
        dialogDesc.setText(description);

        no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Does nothing if the file is missing. When no app can view PDFs, the
     * ActivityNotFoundException is swallowed and the click has no visible effect.
     */
    public void OpenPdf(String filepath) {

        File file = new File(filepath);

        if (file.exists()) {

            Uri path = Uri.fromFile(file);

            Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);

            pdfOpenintent.setDataAndType(path, "application/pdf");

            pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                startActivity(pdfOpenintent);
            } catch (ActivityNotFoundException e) {

            }

        }

    }


    /**
     * Returns true once the whole response has been written to the file and false on any
     * IOException, including a failure to connect, read or write.
     */
    public boolean DownloadFromUrl(String fileURL, String fileName) {
        try {

            // mkdirs creates any missing parent folders; its result is not checked, so a failure
            // shows up later as an IOException when the file is opened.
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bills");
            if (!root.exists()) {
                root.mkdirs();
            }

            URL url = new URL(fileURL);
            File url_file = new File(root, fileName + ".pdf");
            // Stored before connecting so that onPostExecute and the VIEW button can find the
            // file.
            pdf_path = url_file.toString();

            long startTime = System.currentTimeMillis();
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // Starts with a capacity of 5000 bytes and grows as bytes are appended, so the whole
            // response is held in memory before anything is written.
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;

            // Reads one byte per call from the buffered stream until end of stream returns -1.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }

            // The file is opened only after the full body has been read, so a failed read leaves
            // any existing file of the same name untouched, while a successful one replaces it.
            FileOutputStream fos = new FileOutputStream(url_file);
            fos.write(baf.toByteArray());
            fos.flush();
            fos.close();

            // The body is saved as-is, whatever content the server returned.
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
