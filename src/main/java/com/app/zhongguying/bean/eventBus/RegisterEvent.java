/*
 * Event type with no fields of its own; its constructor assigns the inherited key directly.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 注册时使用
 */
public class RegisterEvent extends BasePublicKeyEvent {

    public RegisterEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public RegisterEvent() {}

}
