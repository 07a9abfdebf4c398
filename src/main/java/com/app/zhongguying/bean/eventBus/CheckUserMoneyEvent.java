/*
 * Key-carrying event subclass whose constructor writes the inherited field directly; the
 * no-argument form leaves it null.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 查询用户余额
 */
public class CheckUserMoneyEvent extends BasePublicKeyEvent {

    public CheckUserMoneyEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public CheckUserMoneyEvent() {}
}
