/*
 * Carries one saved-goods record: record and goods ids, a description, a price, a picture address
 * and a creation time kept as text, plus a local selection flag and a payment-way code. Each
 * member is a plain field with a getter and setter, and no method here validates, derives or links
 * any value.
 */
package com.app.zhongguying.bean;

public class Collect {

    private int collectId;
    private int goodsId;
    private String goodsDesc;
    /**
     * Kept as a double, so sums of several prices can pick up binary rounding, for example 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double totalPrice;
    private String surfacePic;
    private String createTime;
    private boolean isSelect;//是否选中

    /**
     * Plain int with no range check; the setter keeps any value it is given.
     */
    private int payWay;  //支付方式

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    /**
     * The accessors are named isSelect and setSelect, so bean-style tools see a boolean property
     * called select, not isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSurfacePic() {
        return surfacePic;
    }

    public void setSurfacePic(String surfacePic) {
        this.surfacePic = surfacePic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
