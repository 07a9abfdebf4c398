/*
 * Holds one banner entry as a picture address plus an integer sort key. The constructors and
 * setters only store values, so nothing checks the URL and nothing orders the items here.
 */
package com.app.zhongguying.bean;

public class BannerItem {
    private int promoSort; //Banner排序
    private String promoUrl; //图片地址

    /**
     * Arguments come URL first, then sort, which is the reverse of the field order; swapping them
     * at a call site fails to compile only because the types differ.
     */
    public BannerItem(String promoUrl, int promoSort) {
        this.promoSort = promoSort;
        this.promoUrl = promoUrl;
    }

    public BannerItem() {
    }

    public int getPromoSort() {
        return promoSort;
    }

    public void setPromoSort(int promoSort) {
        this.promoSort = promoSort;
    }

    public String getPromoUrl() {
        return promoUrl;
    }

    public void setPromoUrl(String promoUrl) {
        this.promoUrl = promoUrl;
    }
}
