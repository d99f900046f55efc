/*
 * A read-only holder of five gateway settings that Gson fills from the keys named in each
 * @SerializedName; a key missing from the answer leaves its getter returning null.
 */
package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Atom gateway settings in the answer of /planinfo.
 */
public class AtomconfigDetails {
    @SerializedName("login")
    @Expose
    private String login;
    @SerializedName("pass")
    @Expose
    private String pass;
    @SerializedName("prodid")
    @Expose
    private String prodid;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("custacc")
    @Expose
    private String custacc;

    public String getLogin() {
        return login;
    }

    public String getPass() {
        return pass;
    }

    public String getProdid() {
        return prodid;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustacc() {
        return custacc;
    }
}
