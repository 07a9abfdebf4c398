/*
 * Holds one demand entry: its id, a status code, content text, a link string and a creation time
 * kept as text. Every member is a bare getter or setter, and nothing validates or derives a value.
 */
package com.app.zhongguying.bean;

public class ProductDemand {

    /**
     * Kept as a String, not a date type, so this class does no parsing, ordering or time-zone
     * handling.
     */
    private String createTime;
    private String demandContent;
    private int demandId;
    /**
     * Any int is accepted; nothing here maps the number to a state.
     */
    private int demandStatus;
    private String demandUrl;

    public int getDemandId() {
        return demandId;
    }

    public void setDemandId(int demandId) {
        this.demandId = demandId;
    }


    public int getDemandStatus() {
        return demandStatus;
    }

    public void setDemandStatus(int demandStatus) {
        this.demandStatus = demandStatus;
    }

    public String getDemandContent() {
        return demandContent;
    }

    public void setDemandContent(String demandContent) {
        this.demandContent = demandContent;
    }

    public String getDemandUrl() {
        return demandUrl;
    }

    public void setDemandUrl(String demandUrl) {
        this.demandUrl = demandUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
