/*
 * Models a shopping cart grouped by seller: each outer object holds seller details, a selection
 * flag, a selected-item count and a list of line items. The nested GoodsListBean holds one line:
 * cart and goods ids, a spec, a quantity, a unit price and its own selection flag. No method
 * computes totals or keeps the outer flag and count in step with the items; callers that toggle
 * selections must update both levels themselves.
 */
package com.app.zhongguying.bean;

import java.util.List;

public class ShopCarBean {

    private String corporateName;
    private String headPortrait;
    private int sellerUserId;
    /**
     * Starts false and changes only through setSelect; ticking every item in goodsList does not
     * set it.
     */
    private boolean isSelect = false;
    /**
     * Starts at 0 and changes only through the setter, so it matches the items only if callers
     * update it on every toggle; for example, after ticking two of three items the caller must set
     * 2.
     */
    private int chooseItemCount = 0;//选中数量

    public int getChooseItemCount() {
        return chooseItemCount;
    }

    public void setChooseItemCount(int chooseItemCount) {
        this.chooseItemCount = chooseItemCount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSellerUserId() {
        return sellerUserId;
    }

    public void setSellerUserId(int sellerUserId) {
        this.sellerUserId = sellerUserId;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * bean; the list is null until setGoodsList runs.
     */
    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Declared after its accessors, which has no effect in Java; no constructor sets it, so it
     * starts null.
     */
    private List<GoodsListBean> goodsList;

    /**
     * One cart line; the outer bean holds these in goodsList.
     */
    public static class GoodsListBean {

        public GoodsListBean(){
        }

        /**
         * Sets every field except cartId, orderDesc and goodsType, which stay 0, null and 0;
         * isSelect stays false.
         */
        public GoodsListBean(int goodsId, String goodsDesc, int shopCount, String specs, int specsId, String surfacePic, double unitPrice) {
            this.goodsId = goodsId;
            this.goodsDesc = goodsDesc;
            this.shopCount = shopCount;
            this.specs = specs;
            this.specsId = specsId;
            this.surfacePic = surfacePic;
            this.unitPrice = unitPrice;
        }

        /**
         * Same as the seven-argument constructor but without specsId, which therefore stays 0
         * along with cartId and goodsType.
         */
        public GoodsListBean(int goodsId, String goodsDesc, int shopCount, String specs, String surfacePic, double unitPrice) {
            this.goodsId = goodsId;
            this.goodsDesc = goodsDesc;
            this.shopCount = shopCount;
            this.specs = specs;
            this.surfacePic = surfacePic;
            this.unitPrice = unitPrice;
        }

        public String getOrderDesc() {
            return orderDesc;
        }

        public void setOrderDesc(String orderDesc) {
            this.orderDesc = orderDesc;
        }

        /**
         * No constructor sets this, so it is null until setOrderDesc runs.
         */
        private String orderDesc;

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        private int goodsType;

        /**
         * Only the setter fills this; both argument constructors leave it 0.
         */
        private int cartId;
        private String goodsDesc;
        private String surfacePic;
        private int goodsId;
        private int shopCount;
        private String specs;
        private int specsId;
        /**
         * The line total is not computed here; a caller multiplying by shopCount gets, for
         * example, 2 × 12.5 = 25.0.
         */
        private double unitPrice;

        /**
         * Starts false in every constructor; the outer bean's chooseItemCount does not change when
         * this flips.
         */
        private boolean isSelect = false;//是否选中

        public int getSpecsId() {
            return specsId;
        }

        public void setSpecsId(int specsId) {
            this.specsId = specsId;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public int getCartId() {
            return cartId;
        }

        public void setCartId(int cartId) {
            this.cartId = cartId;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public void setGoodsDesc(String goodsDesc) {
            this.goodsDesc = goodsDesc;
        }

        public int getShopCount() {
            return shopCount;
        }

        public void setShopCount(int shopCount) {
            this.shopCount = shopCount;
        }

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public String getSurfacePic() {
            return surfacePic;
        }

        public void setSurfacePic(String surfacePic) {
            this.surfacePic = surfacePic;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }


        /**
         * Prints shopCount under the label orderCount and leaves out orderDesc and goodsType.
         */
        @Override
        public String toString() {
            return "GoodsListBean{" +
                    "goodsId=" + goodsId +
                    ", cartId=" + cartId +
                    ", goodsDesc='" + goodsDesc + '\'' +
                    ", orderCount=" + shopCount +
                    ", specs='" + specs + '\'' +
                    ", specsId=" + specsId +
                    ", surfacePic='" + surfacePic + '\'' +
                    ", unitPrice=" + unitPrice +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }
}
