/*
 * A group of article types: its name, its child types and an expanded flag. The flag starts closed
 * and is changed only through setOpen; the name and children are set through their setters.
 */
package com.app.zhongguying.bean;

import java.util.List;

public class ChooseArticleType {

    private String typeName;
    private List<ChildListBean> childList;
    private boolean isOpen = false;//是否展开

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returns the list itself, so a caller's changes show here. It stays null until set.
     */
    public List<ChildListBean> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildListBean> childList) {
        this.childList = childList;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * One child type, given as a typeId with its name. It is static so it can be created without a
     * ChooseArticleType instance.
     */
    public static class ChildListBean {

        private int typeId;
        private String typeName;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
