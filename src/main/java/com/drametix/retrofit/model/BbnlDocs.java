package com.drametix.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One proof type of /checkDoc1/ (and doucmentsupload.json): approved, pending and maximum count.
 */
public class BbnlDocs {
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * approved and unapproved are counts sent as strings; they must be parsed before being
     * compared with max.
     */
    @SerializedName("approved")
    @Expose
    private String approved;
    @SerializedName("unapproved")
    @Expose
    private String unapproved;
    /**
     * A missing max key leaves 0.
     */
    @SerializedName("max")
    @Expose
    private int max;
    /**
     * URI of the image the user picked for this row; set by the app, never read from JSON.
     */
    private transient String imageUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getUnapproved() {
        return unapproved;
    }

    public void setUnapproved(String unapproved) {
        this.unapproved = unapproved;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Null until the app calls setImageUrl for this row.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
