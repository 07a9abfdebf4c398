/*
 * Subclass that adds only constructors; the key goes into the inherited public field or stays
 * null.
 */
package com.app.zhongguying.bean.eventBus;

import com.app.zhongguying.bean.PublicKey;

/**
 * 处理 finish方法, 需要包含密钥
 */
public class FinishEvent extends BasePublicKeyEvent {

public FinishEvent(PublicKey publicKey) {
        this.publicKey = publicKey;
        }

public FinishEvent() {
        }
}
