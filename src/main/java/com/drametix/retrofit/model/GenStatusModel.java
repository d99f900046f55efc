package com.drametix.retrofit.model;

/**
 * The "status" object most endpoints answer with; err_msg tells the outcome.
 */
public class GenStatusModel {
    /**
     * The field names are the JSON keys, so renaming one leaves it null after parsing.
     */
    String err_code;
    String err_msg;

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }
}
