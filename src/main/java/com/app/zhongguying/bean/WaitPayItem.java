/*
 * One payable item in a list: id, title, int money, note, and isSelect, a selection flag that
 * starts false.
 */
package com.app.zhongguying.bean;

public class WaitPayItem {

    private int itemId;
    private String title;
    /**
     * money is an int, so it holds no fractional amounts, unlike the double prices in
     * ProductOrder.
     */
    private int money;
    private String note;
    private boolean isSelect = false;//是否选中

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
