/*
 * Plain holder for one agreement: contract number, state name, goods description and creation
 * time, all strings.
 */
package com.app.zhongguying.bean;

public class ProductAgreement {

    private String contractNum;
    /**
     * statName is kept as the text set; no state code is derived from it here.
     */
    private String statName;
    private String goodsDesc;
    private String createTime;

    public String getContractNum() {
        return contractNum;
    }

    public void setContractNum(String contractNum) {
        this.contractNum = contractNum;
    }

    public String getStatName() {
        return statName;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
