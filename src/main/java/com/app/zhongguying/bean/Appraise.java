/*
 * Holds one review as plain fields with getters and setters and no logic, so its values are only
 * what a caller or a JSON reader put in.
 */
package com.app.zhongguying.bean;

/**
 * One review of a product. descMatching is the rating the list filters by; discussUrl names the
 * pictures, comma separated relative paths.
 */
public class Appraise {

    private String userName;
    private String content;
    /**
     * An int, so a missing rating reads as 0, which any rating filter will see as a real value.
     */
    private int descMatching;
    /**
     * Kept as the string received; nothing here parses it as a date.
     */
    private String createTime;
    /**
     * Holds the whole comma-separated string; splitting it into paths is left to the reader.
     */
    private String discussUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDescMatching() {
        return descMatching;
    }

    public void setDescMatching(int descMatching) {
        this.descMatching = descMatching;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDiscussUrl() {
        return discussUrl;
    }

    public void setDiscussUrl(String discussUrl) {
        this.discussUrl = discussUrl;
    }
}
