package com.drametix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for an image slider: a count and a list of Imglist entries.
 */
public class WebadsSlider {

    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * Starts null and is replaced only when the JSON has an "imglist" key.
     */
    @SerializedName("imglist")
    @Expose
    private List<Imglist> imglist = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<Imglist> getImglist() {
        return imglist;
    }

    public void setImglist(List<Imglist> imglist) {
        this.imglist = imglist;
    }

}
