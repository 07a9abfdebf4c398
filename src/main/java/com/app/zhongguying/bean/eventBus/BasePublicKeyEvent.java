/*
 * Base event that carries a PublicKey. Subclasses differ only by class, and the key can be
 * assigned directly through the public field or through the accessors.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * eventBus 的基类，包含公钥
 */
public class BasePublicKeyEvent {
    public PublicKey publicKey; //公钥

    public BasePublicKeyEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Leaves publicKey null until the field is assigned or setPublicKey is called.
     */
    public BasePublicKeyEvent() {
    }

    /**
     * 获取公钥
     */
    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * 设置公钥
     */
    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }
}
