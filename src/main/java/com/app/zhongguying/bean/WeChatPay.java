/*
 * Request data holder with bare getters and setters; toString prints all six fields for logging.
 */
package com.app.zhongguying.bean;

/**
 * What a payment or order request sends. itemId stays -1 unless set, and RequestUtils then
 * leaves it out.
 */
public class WeChatPay {

    private int userId;
    private int itemId = -1;
    private int payWay;
    /**
     * totalPrice is a double stored as given, and nothing here checks it against the lines in
     * jsonStr.
     */
    private double totalPrice;
    private int siteId;
    private String jsonStr;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    @Override
    public String toString() {
        // itemId prints as -1 when it was never set, and jsonStr is wrapped in single quotes,
        // printing 'null' when unset. For example: WeChatPay{userId=5, itemId=-1, payWay=1,
        // totalPrice=9.9, siteId=0, jsonStr='null'}.
        return "WeChatPay{" +
                "userId=" + userId +
                ", itemId=" + itemId +
                ", payWay=" + payWay +
                ", totalPrice=" + totalPrice +
                ", siteId=" + siteId +
                ", jsonStr='" + jsonStr + '\'' +
                '}';
    }
}
