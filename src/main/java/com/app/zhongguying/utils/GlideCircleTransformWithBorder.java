/*
 * Crops a loaded bitmap to its centred square, paints it as an anti-aliased circle into a pooled
 * bitmap and, when a border is set, strokes a coloured ring over the circle's edge. Border width
 * and colour are the only state. Equals, hashCode and updateDiskCacheKey are all built from these
 * two values, so Glide treats transforms with equal settings as the same cache entry.
 */
package com.app.zhongguying.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide圆形图片，带一圈边框
 */
public class GlideCircleTransformWithBorder extends BitmapTransformation {

    private static final String ID = "com.app.zhongguying.utils.GlideCircleTransformWithBorder";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float borderWidth;
    private final int borderColor;

    /**
     * @param context
     * @param borderWidth 边框宽度(dp)
     * @param borderColor 边框颜色
     */
    public GlideCircleTransformWithBorder(Context context, int borderWidth, int borderColor) {
        // The width is kept in pixels: 2 dp on a density-2 screen gives 4 px, and the cache key
        // uses this pixel value.
        this.borderWidth = context.getResources().getDisplayMetrics().density * borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // These offsets centre the square: a 300x200 source gives size 200, x 50 and y 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // The output has the square's size, not outWidth/outHeight, and ARGB_8888 lets the corners
        // outside the circle stay transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The radius is r minus half the border so a stroke of that width ends exactly at the
        // bitmap edge: size 200 with a 4 px border gives radius 98, and the stroke spans 96 to
        // 100.
        canvas.drawCircle(r, r, r - borderWidth / 2f, paint);

        if (borderWidth > 0) {
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleTransformWithBorder) {
            GlideCircleTransformWithBorder other = (GlideCircleTransformWithBorder) o;
            return borderWidth == other.borderWidth && borderColor == other.borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(borderWidth) * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: the float width, then the int colour, which are the same fields that equals
        // compares.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderColor).array());
    }
}
