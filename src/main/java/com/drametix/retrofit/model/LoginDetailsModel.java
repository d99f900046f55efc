package com.drametix.retrofit.model;

import com.drametix.retrofit.API.UserDetails;

import java.util.List;

/**
 * Answer of /login/: the connections registered to the mobile number and the OTP sent to it.
 */
public class LoginDetailsModel {
    /**
     * The field names are the JSON keys, so renaming a field leaves it null after parsing.
     */
    List<UserDetails> body;
    String otp;
    GenStatusModel status;

    public List<UserDetails> getBody() {
        return body;
    }

    public String getOtp() {
        return otp;
    }

    public GenStatusModel getStatus() {
        return status;
    }
}
