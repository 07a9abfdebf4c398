/*
 * Plain holder of one bill line, with getters and setters and no logic.
 */
package com.app.zhongguying.bean;

/**
 * One bill line. currencyType is the filter of the bill list: 1 预付款, 2 钱包, 3 增值积分, 4 消费积分,
 * 5 其他.
 */
public class BillBean {

    /**
     * Defaults to 0 when not set, which is none of the listed types.
     */
    private int currencyType;
    private String title;
    /**
     * Stored as a double, so rounding and formatting for display are left to whoever shows it.
     */
    private double money;
    private String createTime;

    public int getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(int currencyType) {
        this.currencyType = currencyType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
