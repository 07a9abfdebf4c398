/*
 * Carries one row of a goods list: ids and type codes, description and contact text, reserve
 * price, sales count and a picture address. It has the same twelve fields, with the same names and
 * types, as Product but lacks userName and marketPrice, so a Product can fill one of these by
 * copying each field. Each method is a plain getter or setter.
 */
package com.app.zhongguying.bean;

public class ProductsListBean {

    private int goodsId;
    private String corporateName;
    /**
     * Plain int with no check; the setter keeps whatever code it is given.
     */
    private int goodsType;
    private String goodsNum;
    private String goodsDesc;
    private String yieldly;
    private String version;
    private String contactWay;
    private String serviceDesc;
    /**
     * Kept as an int, so fractional amounts are dropped before they reach this field.
     */
    private int reservePrice;
    /**
     * Starts at 0 and changes only through the setter; nothing here counts sales.
     */
    private int salesVolume;
    private String surfacePic;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getYieldly() {
        return yieldly;
    }

    public void setYieldly(String yieldly) {
        this.yieldly = yieldly;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public int getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(int reservePrice) {
        this.reservePrice = reservePrice;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getSurfacePic() {
        return surfacePic;
    }

    public void setSurfacePic(String surfacePic) {
        this.surfacePic = surfacePic;
    }
}
