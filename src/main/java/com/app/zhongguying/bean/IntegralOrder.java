/*
 * Holds one order line as plain fields: convertId, goods description, specs, cover picture path,
 * unit price and count.
 */
package com.app.zhongguying.bean;

public class IntegralOrder {

    private int convertId;
    private String goodsDesc;
    private String specs;
    private String surfacePic;
    /**
     * unitPrice and shopCount are ints. A line total such as 30 * 2 = 60 is not computed here and
     * is left to callers.
     */
    private int unitPrice;
    private int shopCount;

    public int getConvertId() {
        return convertId;
    }

    public void setConvertId(int convertId) {
        this.convertId = convertId;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getSurfacePic() {
        return surfacePic;
    }

    public void setSurfacePic(String surfacePic) {
        this.surfacePic = surfacePic;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getShopCount() {
        return shopCount;
    }

    public void setShopCount(int shopCount) {
        this.shopCount = shopCount;
    }
}
