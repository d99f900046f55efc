package com.drametix.retrofit.model;

/**
 * Body of /customerDataUsageNew/: data uploaded, downloaded and in total between two dates.
 */
public class DataConsumptionDetails {
    /**
     * Amounts and the from/to dates stay the strings the server sent, with no unit conversion.
     */
    private String upload;
    private String download;
    private String total;
    private String from;
    private String to;

    public String getUpload() {
        return upload;
    }

    public String getDownload() {
        return download;
    }

    public String getTotal() {
        return total;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
