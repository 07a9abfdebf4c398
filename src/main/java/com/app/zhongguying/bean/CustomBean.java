/*
 * Plain holder of one message with getters and setters. The int codes are kept as received and
 * never checked.
 */
package com.app.zhongguying.bean;

/**
 * One customer-service message. senderType 1: sent by the user, 2: reply from the service;
 * isWithdraw 1: withdrawn.
 */
public class CustomBean {

    private int consultId;
    private String content;
    /**
     * Defaults to 0, which is neither of the listed senders.
     */
    private int senderType;
    private String createTime;
    /**
     * Defaults to 0 when not set; only 1 is given a meaning.
     */
    private int isWithdraw;

    public int getConsultId() {
        return consultId;
    }

    public void setConsultId(int consultId) {
        this.consultId = consultId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsWithdraw() {
        return isWithdraw;
    }

    public void setIsWithdraw(int isWithdraw) {
        this.isWithdraw = isWithdraw;
    }
}
