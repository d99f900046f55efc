package com.drametix.bean;

import java.util.List;

/**
 * Holds a slide count and a list of slide entries, each with an image URL, image id, click id and
 * click description.
 */
public class SliderModel {

    /**
     * A String stored apart from slidelist; nothing here keeps it equal to the list's size.
     */
    private String slidecount;
    private List<SlidelistBean> slidelist;

    public String getSlidecount() {
        return slidecount;
    }

    public void setSlidecount(String slidecount) {
        this.slidecount = slidecount;
    }

    public List<SlidelistBean> getSlidelist() {
        return slidelist;
    }

    public void setSlidelist(List<SlidelistBean> slidelist) {
        this.slidelist = slidelist;
    }

    /**
     * Static, so entries can be built without a SliderModel instance; the constructor sets all
     * four fields at once.
     */
    public static class SlidelistBean {
        public SlidelistBean(String imgurl, String imgid, String clickid, String clickdesc) {
            this.imgurl = imgurl;
            this.imgid = imgid;
            this.clickid = clickid;
            this.clickdesc = clickdesc;
        }

        private String imgurl;
        private String imgid;
        private String clickid;
        private String clickdesc;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getImgid() {
            return imgid;
        }

        public void setImgid(String imgid) {
            this.imgid = imgid;
        }

        public String getClickid() {
            return clickid;
        }

        public void setClickid(String clickid) {
            this.clickid = clickid;
        }

        public String getClickdesc() {
            return clickdesc;
        }

        public void setClickdesc(String clickdesc) {
            this.clickdesc = clickdesc;
        }
    }
}
