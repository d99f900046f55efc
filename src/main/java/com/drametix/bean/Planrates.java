/*
 * Gson model for rates keyed by the JSON names "1", "3", "6" and "12".
 */
package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Planrates {

    @SerializedName("1")
    @Expose
    private _1 _1;
    @SerializedName("3")
    @Expose
    private _3 _3;
    @SerializedName("6")
    @Expose
    private _6 _6;
    @SerializedName("12")
    @Expose
    private _12 _12;

    public _1 get1() {
        return _1;
    }

    public void set1(_1 _1) {
        this._1 = _1;
    }

    public _3 get3() {
        return _3;
    }

    public void set3(_3 _3) {
        this._3 = _3;
    }

    public _6 get6() {
        return _6;
    }

    public void set6(_6 _6) {
        this._6 = _6;
    }

    public _12 get12() {
        return _12;
    }

    public void set12(_12 _12) {
        this._12 = _12;
    }

}
