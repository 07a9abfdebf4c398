/*
 * Plain holder for account, full name and creation time as strings, with getters and setters only.
 */
package com.app.zhongguying.bean;

/**
 * A user who registered with this user's invite code.
 */
public class LowerUser {

    private String account;
    private String fullName;
    /**
     * Kept as text exactly as set, with no date parsing.
     */
    private String createTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
