/*
 * Adds no state; unlike its siblings, it passes the key through the base constructor instead of
 * assigning the field.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 支付事件， 包含密钥
 */
public class PayPublicKeyEvent extends BasePublicKeyEvent{
    public PayPublicKeyEvent(PublicKey publicKey) {
        super(publicKey);
    }

    public PayPublicKeyEvent() {
        super();
    }
}
