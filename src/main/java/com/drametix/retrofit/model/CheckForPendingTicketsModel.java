/*
 * Holds two independent GenStatusModel results, ticketstatus and pingingstatus, plus a list of
 * TicketDetailsModel under body.
 */
package com.drametix.retrofit.model;

import java.util.ArrayList;

public class CheckForPendingTicketsModel {
    /**
     * Each status is read on its own, so a reply may fill one while the other stays null.
     */
    GenStatusModel ticketstatus;
    GenStatusModel pingingstatus;
    /**
     * Typed as ArrayList, so the parsed list can be passed straight to code expecting that
     * concrete type.
     */
    ArrayList<TicketDetailsModel> body;

    public ArrayList<TicketDetailsModel> getBody() {
        return body;
    }

    public void setBody(ArrayList<TicketDetailsModel> body) {
        this.body = body;
    }

    public GenStatusModel getTicketstatus() {
        return ticketstatus;
    }

    public void setTicketstatus(GenStatusModel ticketstatus) {
        this.ticketstatus = ticketstatus;
    }

    public GenStatusModel getPingingstatus() {
        return pingingstatus;
    }

    public void setPingingstatus(GenStatusModel pingingstatus) {
        this.pingingstatus = pingingstatus;
    }
}
