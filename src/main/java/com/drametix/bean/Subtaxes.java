package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tax split into SGST and CGST parts, keyed by upper-case JSON names.
 */
public class Subtaxes {

    @SerializedName("SGST")
    @Expose
    private SGST sGST;
    @SerializedName("CGST")
    @Expose
    private CGST cGST;

    public CGST getCGST() {
        return cGST;
    }

    public void setCGST(CGST cGST) {
        this.cGST = cGST;
    }

    public SGST getSGST() {
        return sGST;
    }

    public void setSGST(SGST sGST) {
        this.sGST = sGST;
    }

}
