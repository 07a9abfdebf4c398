/*
 * Plain data holder for one order: id, status code, company name, total price and its goods lines,
 * plus isChoose, a selection flag that starts false and changes only through setChoose. The total
 * is stored as given and is not computed from the goods lines, since no method here ties
 * totalPrice to unitPrice or shopCount.
 */
package com.app.zhongguying.bean;

import java.util.List;

public class ProductOrder {

    private int orderId;
    /**
     * orderStatus is a bare int code, and no constants for its values are defined here.
     */
    private int orderStatus;
    private String corporateName;
    private double totalPrice;
    /**
     * Stays null until setGoodsList is called. The getter returns the stored list itself, not a
     * copy, so edits made by a caller change this order.
     */
    private List<GoodsListBean> goodsList;
    private boolean isChoose = false;//是否选中

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * One goods line of an order: picture, description, specs text, unit price and count. No line
     * total is kept, so a caller that needs one multiplies unitPrice by shopCount, for example
     * 12.5 × 3 = 37.5.
     */
    public static class GoodsListBean {

        private int shopId;
        private String goodsDesc;
        private String specs;
        private String surfacePic;
        private double unitPrice;
        private int shopCount;

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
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

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public int getShopCount() {
            return shopCount;
        }

        public void setShopCount(int shopCount) {
            this.shopCount = shopCount;
        }
    }
}
