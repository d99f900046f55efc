/**
 * Stand-in for the Atom payment SDK's PayActivity (not served from any registry): a billing
 * stand-in that takes no payment. It always answers UNPAID ("Transaction Failed!") unless a test
 * has called {@link #answerPaidForTest(boolean)}; nothing in the app or this stand-in does.
 */
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Finishes at once with a result intent holding "status" and the gateway's response as the
 * parallel arrays "responseKeyArray" / "responseValueArray", filled from the request extras.
 */
public class PayActivity extends Activity {

    private static final String STATUS_SUCCESS = "Transaction Successful!";
    private static final String STATUS_FAILED = "Transaction Failed!";

    private static volatile boolean answerPaid;
    private static final AtomicLong NEXT_TXN = new AtomicLong(System.currentTimeMillis() % 1000000000L);

    /** For tests only: makes later payments answer paid (true) or unpaid (false, the default). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean paid = answerPaid;

        String merchantId = extra(request, "merchantId");
        if (merchantId.length() == 0) {
            merchantId = extra(request, "loginid");
        }
        String discriminator = extra(request, "discriminator");
        if (discriminator.length() == 0) {
            discriminator = extra(request, "cardtype");
        }
        String mmpTxn = Long.toString(NEXT_TXN.incrementAndGet());
        String date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).format(new Date());

        String[] keys = {"mmp_txn", "mer_txn", "amt", "prod", "date", "bank_txn", "f_code",
                "clientcode", "bank_name", "merchant_id", "discriminator", "udf9"};
        String[] values = {mmpTxn, extra(request, "txnid"), extra(request, "amt"),
                extra(request, "prodid"), date, paid ? "B" + mmpTxn : "", paid ? "Ok" : "F",
                extra(request, "clientcode"), "", merchantId, discriminator,
                extra(request, "optionalUdf9")};

        Intent result = new Intent();
        result.putExtra("status", paid ? STATUS_SUCCESS : STATUS_FAILED);
        result.putExtra("responseKeyArray", keys);
        result.putExtra("responseValueArray", values);
        setResult(paid ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    private static String extra(Intent intent, String key) {
        String value = intent != null ? intent.getStringExtra(key) : null;
        return value != null ? value : "";
    }
}
