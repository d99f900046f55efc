/*
 * Gson model for the top-level payment confirmation reply. It bundles the atom configuration, a
 * local config flag, an error code and the result details.
 */
package com.drametix.bean;

import com.drametix.retrofit.model.AtomconfigDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericPaymentConfirmtion {

    @SerializedName("atomconfig")
    @Expose
    private AtomconfigDetails atomconfig;
    /**
     * A primitive int, so a missing key leaves it at 0 rather than null.
     */
    @SerializedName("atomlocalconfig")
    @Expose
    private int atomlocalconfig;
    /**
     * Unlike atomlocalconfig, this is an Integer and stays null when the key is absent.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("result")
    @Expose
    private Result result;

    public AtomconfigDetails getAtomconfig() {
        return atomconfig;
    }

    public void setAtomconfig(AtomconfigDetails atomconfig) {
        this.atomconfig = atomconfig;
    }

    public int getAtomlocalconfig() {
        return atomlocalconfig;
    }

    public void setAtomlocalconfig(int atomlocalconfig) {
        this.atomlocalconfig = atomlocalconfig;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
