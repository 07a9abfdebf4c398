/*
 * Event subclass with constructors only; the given key is written straight into the inherited
 * public field.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 添加商品到购物车
 */
public class PushProductMsgEvent extends BasePublicKeyEvent{

    public PushProductMsgEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public PushProductMsgEvent() {}
}
