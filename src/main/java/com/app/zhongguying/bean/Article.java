/*
 * Holds one article as plain fields with getters and setters and no logic: an id, title, content,
 * creation time as text, and a child type given both as a number and as a name.
 */
package com.app.zhongguying.bean;

public class Article {

    /**
     * Int fields default to 0 when not set.
     */
    private int articleId;
    private String title;
    private String content;
    private String createTime;
    /**
     * childType and childTypeName are stored separately, and nothing here keeps them consistent
     * with each other.
     */
    private int childType;
    private String childTypeName;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getChildTypeName() {
        return childTypeName;
    }

    public void setChildTypeName(String childTypeName) {
        this.childTypeName = childTypeName;
    }
}
