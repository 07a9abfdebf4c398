/*
 * Draws a bitmap as an anti-aliased rounded rectangle into a pooled ARGB_8888 bitmap, optionally
 * centre-cropping it to the requested size first. The corner radius is converted from dp once, in
 * the constructor. Equality, hash and disk cache key are built from dp and the crop flag rather
 * than from the pixel radius.
 */
package com.app.zhongguying.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide圆角图片
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.app.zhongguying.utils.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int dp;
    private final boolean isCenterCrop;
    private final float radius;

    /**
     * @param dp           圆角半径(dp)
     * @param isCenterCrop 是否先居中裁剪到目标大小
     */
    public GlideRoundTransform(int dp, boolean isCenterCrop) {
        this.dp = dp;
        this.isCenterCrop = isCenterCrop;
        // This uses the system display density rather than an app context: 8 dp on a density-3
        // screen gives a 24 px radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Without the crop flag, outWidth and outHeight are ignored and the result keeps the
        // source's size.
        Bitmap source = isCenterCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Pixels outside the rounded corners are left undrawn by this call.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundTransform) {
            GlideRoundTransform other = (GlideRoundTransform) o;
            return dp == other.dp && isCenterCrop == other.isCenterCrop;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + dp * 31 + (isCenterCrop ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Five bytes: the int dp followed by one byte for the crop flag, which are the fields that
        // equals compares.
        messageDigest.update(ByteBuffer.allocate(5).putInt(dp).put((byte) (isCenterCrop ? 1 : 0)).array());
    }
}
