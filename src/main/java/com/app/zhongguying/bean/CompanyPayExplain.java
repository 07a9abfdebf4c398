package com.app.zhongguying.bean;

/**
 * One row of the company payment explanation: a name and its value (a bank detail, or the pay
 * items put together by CompanyPayExplainActivity).
 */
public class CompanyPayExplain {

    private String constName;
    private String constValue;

    public CompanyPayExplain() {
    }

    public CompanyPayExplain(String constName, String constValue) {
        this.constName = constName;
        this.constValue = constValue;
    }

    public String getConstName() {
        return constName;
    }

    public void setConstName(String constName) {
        this.constName = constName;
    }

    public String getConstValue() {
        return constValue;
    }

    public void setConstValue(String constValue) {
        this.constValue = constValue;
    }
}
