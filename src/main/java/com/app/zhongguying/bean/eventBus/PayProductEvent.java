/*
 * Adds no state of its own; the class itself identifies the event, and it carries the inherited
 * key.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 购买商品
 */
public class PayProductEvent extends BasePublicKeyEvent {

    public PayProductEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public PayProductEvent() {}
}
