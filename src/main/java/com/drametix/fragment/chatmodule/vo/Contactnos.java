package com.drametix.fragment.chatmodule.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Phone numbers of a shared contact: one string, the numbers separated by "$$$".
 */
public class Contactnos {
    @SerializedName("contact")
    @Expose
    private String contact;
}
