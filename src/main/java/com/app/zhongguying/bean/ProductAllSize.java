/*
 * Describes one size or spec variant of a goods item: brand and platform codes, material and use,
 * prices, a reward amount, a sort key, a status and a spec id. The fields are plain getter and
 * setter pairs, and nothing here checks, orders or links the values.
 */
package com.app.zhongguying.bean;

public class ProductAllSize {

    private String brand;
    private String brandNum;
    /**
     * goodsId and specsId have the same names and int type as the matching fields in
     * ShopCarBean.GoodsListBean, so their values can be copied across directly.
     */
    private int goodsId;
    private String industryUse;
    /**
     * The market price is an int here, but the field of the same name in Product is a String, so
     * moving it between the two classes needs a conversion.
     */
    private int marketPrice;
    private String material;
    private String platformNum;
    /**
     * Also an int, matching reservePrice in Product and ProductsListBean, so no fractional part is
     * kept.
     */
    private int reservePrice;
    private int rewardIntegral;
    /**
     * Stored as given; nothing in this class sorts variants by it, so any ordering is up to the
     * caller.
     */
    private int sort;
    private String specs;
    private int specsId;
    /**
     * Plain int with no range check; the setter accepts any value.
     */
    private int status;
    private String versionNum;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandNum() {
        return brandNum;
    }

    public void setBrandNum(String brandNum) {
        this.brandNum = brandNum;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getIndustryUse() {
        return industryUse;
    }

    public void setIndustryUse(String industryUse) {
        this.industryUse = industryUse;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getPlatformNum() {
        return platformNum;
    }

    public void setPlatformNum(String platformNum) {
        this.platformNum = platformNum;
    }

    public int getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(int reservePrice) {
        this.reservePrice = reservePrice;
    }

    public int getRewardIntegral() {
        return rewardIntegral;
    }

    public void setRewardIntegral(int rewardIntegral) {
        this.rewardIntegral = rewardIntegral;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public int getSpecsId() {
        return specsId;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}
