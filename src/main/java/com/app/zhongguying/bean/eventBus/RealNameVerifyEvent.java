/*
 * Carries only the inherited key; the no-argument constructor leaves it null for a later
 * setPublicKey call.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 实名认证
 */
public class RealNameVerifyEvent extends BasePublicKeyEvent{

    public RealNameVerifyEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public RealNameVerifyEvent() {}
}
