/*
 * Holds one version record: an int versionCode, a display versionNum, a description, a download
 * URL, a size and isMust, all with bare getters and setters and no checks.
 */
package com.app.zhongguying.bean;

public class UpdateInfoBean {

    private int versionCode;
    private String versionNum;
    private String versionDesc;
    private String versionUrl;
    /**
     * long, so values above Integer.MAX_VALUE fit.
     */
    private long versionSize;
    /**
     * isMust is an int flag rather than a boolean, so callers test it against a number; its values
     * are not defined here.
     */
    private int isMust;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public long getVersionSize() {
        return versionSize;
    }

    public void setVersionSize(long versionSize) {
        this.versionSize = versionSize;
    }

    public int getIsMust() {
        return isMust;
    }

    public void setIsMust(int isMust) {
        this.isMust = isMust;
    }
}
