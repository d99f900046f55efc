/*
 * Holds one ticket as nine strings, filled by the JSON mapper or the setters. Nothing is parsed or
 * checked, so status, times and employee details reach the screens exactly as sent, and any
 * missing key stays null.
 */
package com.drametix.retrofit.model;

/**
 * One ticket, as listed by /gettickets and /checkpendingticketNewLatest/.
 */
public class TicketDetailsModel {
    private String tid;
    private String status;
    private String subject;
    private String assigned;
    /**
     * Raised and solved times stay as unparsed strings, so a caller that sorts or compares tickets
     * must parse them first.
     */
    private String risedtime;
    private String solvedtime;
    /**
     * Image, name and phone of the assigned employee come flat with each ticket rather than as a
     * nested object, so each may be null on its own when the answer leaves it out.
     */
    private String empimg;
    private String empname;
    private String empmobile;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAssigned() {
        return assigned;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public String getRisedtime() {
        return risedtime;
    }

    public void setRisedtime(String risedtime) {
        this.risedtime = risedtime;
    }

    public String getSolvedtime() {
        return solvedtime;
    }

    public void setSolvedtime(String solvedtime) {
        this.solvedtime = solvedtime;
    }

    public String getEmpimg() {
        return empimg;
    }

    public void setEmpimg(String empimg) {
        this.empimg = empimg;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getEmpmobile() {
        return empmobile;
    }

    public void setEmpmobile(String empmobile) {
        this.empmobile = empmobile;
    }
}
