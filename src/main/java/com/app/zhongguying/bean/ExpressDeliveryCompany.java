/*
 * Pairs an express company's code with its name, through plain getters and setters.
 */
package com.app.zhongguying.bean;

public class ExpressDeliveryCompany {

    /**
     * The code and name are independent strings; nothing here checks that they match.
     */
    private String expressCode;
    private String expressName;

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }
}
