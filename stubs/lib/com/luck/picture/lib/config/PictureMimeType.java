/*
 * Stand-in for com.luck.picture.lib.config.PictureMimeType (see PictureConfig for why the picker
 * is a stand-in). Written from the app's callers, which only ever open the gallery for images:
 * openGallery(PictureMimeType.ofImage()).
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
