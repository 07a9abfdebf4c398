/*
 * Carries one goods listing: ids and type codes, descriptive text, seller and contact details,
 * prices, a sales count and a picture address. It has the same fields as ProductsListBean plus
 * userName and marketPrice, but the two classes share no supertype, so moving data between them
 * means copying field by field. Every method is a plain getter or setter with no checks.
 */
package com.app.zhongguying.bean;

public class Product {

    /**
     * Declared as int, so the default is 0 until a setter runs, and an unset id cannot be told
     * apart from a real id of 0.
     */
    private int goodsId;
    private String corporateName;
    private int goodsType;
    private String goodsNum;
    private String goodsDesc;
    private String userName;
    private String yieldly;
    private String version;
    private String contactWay;
    private String serviceDesc;
    /**
     * The reserve price is an int, so fractional amounts cannot be kept here, while marketPrice is
     * text; the two cannot be compared or summed without parsing marketPrice first.
     */
    private int reservePrice;
    private int salesVolume;
    /**
     * Stored exactly as given with no parsing, so a caller that needs arithmetic on it must
     * convert it and handle text that is not a number.
     */
    private String marketPrice;

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * This field is declared between the accessors; its position has no effect in Java, and it is
     * read and written only through getSurfacePic and setSurfacePic below.
     */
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
