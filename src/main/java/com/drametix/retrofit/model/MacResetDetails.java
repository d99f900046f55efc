package com.drametix.retrofit.model;

/**
 * Holds mac and macuserauth as strings, filled as the body of MacResetResponseModel.
 */
public class MacResetDetails {
    String mac;
    String macuserauth;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMacuserauth() {
        return macuserauth;
    }

    public void setMacuserauth(String macuserauth) {
        this.macuserauth = macuserauth;
    }
}
