/*
 * Shows an OTP entry screen whose submit button compares the typed text with the fixed str_otp
 * value. An empty entry or a mismatch shows a toast, and a match does nothing further.
 */
package com.drametix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drametix.R;

public class OTPActivity extends Activity implements View.OnClickListener {

    private Button btn_submit;
    private EditText et_otp;

    // fixed value the entered OTP is compared against
    private String str_otp = "1234";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        et_otp = (EditText) findViewById(R.id.et_otp);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                String entered_otp = et_otp.getText().toString();
                // Empty input is reported separately from a wrong code. The equals check is exact,
                // so "1234 " with a trailing space counts as wrong.
                if (!entered_otp.equals("")) {
                    if (!entered_otp.equals(str_otp)) {
                        Toast.makeText(this, "WRONG OTP!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Plese Enter the OTP", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
