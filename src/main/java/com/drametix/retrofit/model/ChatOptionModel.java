/*
 * A write-only holder of fourteen chat app fields, one setter each; no getter is declared, so the
 * values leave the object only through same-package access or reflection-based serialization.
 */
package com.drametix.retrofit.model;

/**
 * The chat apps chosen in the Wi-Fi permission screen's chat dialog; each holds its app's value, or
 * "" when not chosen.
 */
public class ChatOptionModel {
    /**
     * Fields start as null, and one whose setter is never called stays null rather than "", so
     * callers must set all fourteen to follow the empty-string convention.
     */
    String whatsapp;
    String kik;
    String snapchat;
    String hangout;
    String skype;
    String viber;
    String telegram;
    String wechat;
    String icq;
    String hike;
    String bbm;
    String jabber;
    String tango;
    String yahoo;

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public void setKik(String kik) {
        this.kik = kik;
    }

    public void setSnapchat(String snapchat) {
        this.snapchat = snapchat;
    }

    public void setHangout(String hangout) {
        this.hangout = hangout;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public void setViber(String viber) {
        this.viber = viber;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setIcq(String icq) {
        this.icq = icq;
    }

    public void setHike(String hike) {
        this.hike = hike;
    }

    public void setBbm(String bbm) {
        this.bbm = bbm;
    }

    public void setJabber(String jabber) {
        this.jabber = jabber;
    }

    public void setTango(String tango) {
        this.tango = tango;
    }

    public void setYahoo(String yahoo) {
        this.yahoo = yahoo;
    }
}
