/*
 * Adds nothing but constructors; the key lands in the base class field, or stays null if omitted.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 重置密码
 */
public class ResetPasswordEvent extends BasePublicKeyEvent {

    public ResetPasswordEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public ResetPasswordEvent() {}
}
