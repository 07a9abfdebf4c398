/*
 * Stand-in for com.luck.picture.lib.entity.LocalMedia, one picked picture (see PictureConfig for
 * why the picker is a stand-in). Written from the app's callers, which read getPath() (the
 * picture's file) and getCompressPath() (the compressed copy, when the picker was asked to
 * compress; null otherwise).
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
