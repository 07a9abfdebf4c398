/*
 * Plain data holder for one product group: id, name, English name, picture, payWay and the
 * jsonChildBean string, each with a bare getter and setter and no checks. Fields never set keep
 * Java defaults, which are 0 for the ints and null for the strings.
 */
package com.app.zhongguying.bean;

/**
 * A product group from shop/goodstype/findByAll. jsonChildBean is not read from the server: the
 * caller keeps the group's "childList" array in it as a JSON string, to pass on as an intent extra.
 */
public class ProductGroup {

    private int typeId;
    private String typeName;
    private String englishName;
    private String typePic;
    private int payWay;
    private String jsonChildBean;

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

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getTypePic() {
        return typePic;
    }

    public void setTypePic(String typePic) {
        this.typePic = typePic;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public String getJsonChildBean() {
        return jsonChildBean;
    }

    public void setJsonChildBean(String jsonChildBean) {
        this.jsonChildBean = jsonChildBean;
    }

    /**
     * Nested pair of typeId and typeName, the same field names the group itself uses. ProductGroup
     * holds no field of this type, so any list of these is built and held outside the group.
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
