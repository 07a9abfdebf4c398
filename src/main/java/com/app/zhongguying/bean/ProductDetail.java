/*
 * Holds a product's details as plain fields: text fields, sales and price figures, two int flags,
 * and three nested lists of rolling pictures, detail pictures and specs. The nested types are
 * static, so a JSON reader can create them without a ProductDetail instance. There is no logic
 * beyond getters and setters.
 */
package com.app.zhongguying.bean;

import java.util.List;

public class ProductDetail {

    private String goodsDesc;
    private String version;
    private int salesVolume;
    private String yieldly;
    /**
     * marketPrice is an int here, and each SpecsListBean has its own marketPrice. The two are
     * stored apart, and this class does not choose between them.
     */
    private int marketPrice;
    /**
     * A single picture path, separate from the two picture lists.
     */
    private String surfacePic;
    private String serviceDesc;
    private String contactWay;
    /**
     * isCollect and goodsPayWay are int codes. They default to 0 and are not checked here.
     */
    private int isCollect;
    private int goodsPayWay;
    /**
     * The three lists stay null until set. The getters return the lists themselves, so callers
     * must handle null, and their changes affect this object.
     */
    private List<TrundlePicListBean> trundlePicList;
    private List<DetailsPicListBean> detailsPicList;
    private List<SpecsListBean> specsList;

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getYieldly() {
        return yieldly;
    }

    public void setYieldly(String yieldly) {
        this.yieldly = yieldly;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSurfacePic() {
        return surfacePic;
    }

    public void setSurfacePic(String surfacePic) {
        this.surfacePic = surfacePic;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getGoodsPayWay() {
        return goodsPayWay;
    }

    public void setGoodsPayWay(int goodsPayWay) {
        this.goodsPayWay = goodsPayWay;
    }

    public List<TrundlePicListBean> getTrundlePicList() {
        return trundlePicList;
    }

    public void setTrundlePicList(List<TrundlePicListBean> trundlePicList) {
        this.trundlePicList = trundlePicList;
    }

    public List<DetailsPicListBean> getDetailsPicList() {
        return detailsPicList;
    }

    public void setDetailsPicList(List<DetailsPicListBean> detailsPicList) {
        this.detailsPicList = detailsPicList;
    }

    public List<SpecsListBean> getSpecsList() {
        return specsList;
    }

    public void setSpecsList(List<SpecsListBean> specsList) {
        this.specsList = specsList;
    }

    /**
     * Holds one picture path. TrundlePicListBean and DetailsPicListBean are separate types with
     * the same single field, so each list keeps its own element type.
     */
    public static class TrundlePicListBean {

        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    public static class DetailsPicListBean {

        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * One spec choice: specsId, its text and its own market price. The int fields default to 0
     * when not set.
     */
    public static class SpecsListBean {

        private int specsId;
        private String specs;
        private int marketPrice;

        public int getSpecsId() {
            return specsId;
        }

        public void setSpecsId(int specsId) {
            this.specsId = specsId;
        }

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public int getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(int marketPrice) {
            this.marketPrice = marketPrice;
        }
    }
}
