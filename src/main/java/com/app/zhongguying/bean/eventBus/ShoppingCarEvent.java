/*
 * Subclass identified by its type alone; the one-argument constructor sets the inherited key field
 * directly.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 购物车事件，包含密钥
 */
public class ShoppingCarEvent extends BasePublicKeyEvent {

    public ShoppingCarEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public ShoppingCarEvent() {}
}
