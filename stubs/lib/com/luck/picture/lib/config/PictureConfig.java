/*
 * Stand-in for com.luck.picture.lib.config.PictureConfig (PictureSelector's constants). The served
 * io.github.lucksiege:pictureselector v2.7.3-rc10 is built on AndroidX and lacks members the app
 * calls, so the picker is a stand-in. Written from the app's callers: selectionMode(SINGLE or
 * MULTIPLE) and the request code CHOOSE_REQUEST.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
