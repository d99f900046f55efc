/*
 * Gson-mapped holder of a contact's name and its Contactnos; @SerializedName fixes the JSON keys
 * contactname and contactnos, and @Expose keeps both fields when Gson excludes fields without that
 * annotation.
 */
package com.drametix.fragment.chatmodule.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactInfo {

    @SerializedName("contactname")
    @Expose
    private String contactname;
    @SerializedName("contactnos")
    @Expose
    private Contactnos contactnos;

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public Contactnos getContactnos() {
        return contactnos;
    }

    public void setContactnos(Contactnos contactnos) {
        this.contactnos = contactnos;
    }

}
