/*
 * Holds ten string options, from chat to messites, bound by field name with no annotations and no
 * status or body envelope. Values are kept as raw strings, so whatever flag or label the server
 * sends passes through unchanged, and callers decide how to read them. Each field is
 * package-private, so classes in this package can read it without the getters.
 */
package com.drametix.retrofit.model;

public class PermissionOptionsModel {
    /**
     * A missing key leaves the field null, which callers must handle separately from any empty
     * string.
     */
    String chat;
    String search;
    String social;
    String games;
    String vsites;
    String web;
    String online;
    String torrent;
    String bank;
    String messites;

    /**
     * Accessors are ordered differently from the fields, but each getter and setter pair touches
     * only its own field.
     */
    public String getSocial() {
        return social;
    }

    public void setSocial(String social) {
        this.social = social;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getGames() {
        return games;
    }

    public void setGames(String games) {
        this.games = games;
    }

    public String getVsites() {
        return vsites;
    }

    public void setVsites(String vsites) {
        this.vsites = vsites;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getTorrent() {
        return torrent;
    }

    public void setTorrent(String torrent) {
        this.torrent = torrent;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getMessites() {
        return messites;
    }

    public void setMessites(String messites) {
        this.messites = messites;
    }
}
