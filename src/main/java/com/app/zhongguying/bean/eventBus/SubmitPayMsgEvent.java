/*
 * Event with no extra state; the given key is stored in the inherited field, and the default
 * constructor leaves it null.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 在商品详情页 提交购买订单
 */
public class SubmitPayMsgEvent extends BasePublicKeyEvent {

    public SubmitPayMsgEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public SubmitPayMsgEvent() {}
}
