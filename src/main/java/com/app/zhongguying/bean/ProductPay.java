/*
 * Plain data holder with bare getters and setters and no checks. totalPrice is stored as set and
 * is not derived here from shopCount; fields never set keep their defaults, which are 0 for the
 * numbers and null for orderDesc.
 */
package com.app.zhongguying.bean;

/**
 * One line of an order, serialised by fastjson into WeChatPay's jsonStr (goodsJson).
 */
public class ProductPay {

    private int goodsId;
    private int shopCount;
    /**
     * specsId is an int id, unlike the text specs field in ProductOrder's goods lines.
     */
    private int specsId;
    private String orderDesc;
    private double totalPrice;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getShopCount() {
        return shopCount;
    }

    public void setShopCount(int shopCount) {
        this.shopCount = shopCount;
    }

    public int getSpecsId() {
        return specsId;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
