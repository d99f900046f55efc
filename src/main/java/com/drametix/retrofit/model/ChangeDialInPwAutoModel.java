/*
 * Holds a password string and a GenStatusModel stored under the key result rather than status, so
 * the JSON must use result for it to parse.
 */
package com.drametix.retrofit.model;

public class ChangeDialInPwAutoModel {
    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    String password;
    GenStatusModel result;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public GenStatusModel getResult() {
        return result;
    }

    public void setResult(GenStatusModel result) {
        this.result = result;
    }
}
