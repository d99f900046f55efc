package com.drametix.retrofit.model;

/**
 * The chat apps ticked on the permission screen; each value is the app's name or "" when unticked.
 */
public class ChatOptionModel {
    private String whatsapp;
    private String kik;
    private String snapchat;
    private String hangout;
    private String skype;
    private String viber;
    private String telegram;
    private String wechat;
    private String icq;
    private String hike;
    private String bbm;
    private String jabber;
    private String tango;
    private String yahoo;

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
