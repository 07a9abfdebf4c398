/*
 * Distinct event type by class alone; its one-argument constructor assigns the inherited key field
 * directly.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 登录事件，包含密钥
 */
public class LoginEvent extends BasePublicKeyEvent {

    public LoginEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public LoginEvent() {}
}
