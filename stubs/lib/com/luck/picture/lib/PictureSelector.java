/*
 * Stand-in for com.luck.picture.lib.PictureSelector. The served io.github.lucksiege:pictureselector
 * v2.7.3-rc10 is built on AndroidX (the app uses the support library 28) and lacks members the app
 * calls (glideOverride, externalPicturePreview(int, List)). Written from the app's callers:
 * create(activity).openGallery(type)...forResult(code), obtainMultipleResult(data) in
 * onActivityResult, and create(activity).externalPicturePreview(position, list).
 *
 * Picking pictures is the device's own gallery (see PictureSelectionModel.forResult).
 * obtainMultipleResult reads the pictures the gallery returned (one Uri, or several in its
 * ClipData) and makes a LocalMedia of each, with a file path: file Uris give their path, content
 * Uris are copied into the app's cache. With compress(true), each picture over the size limit
 * gets a compressed JPEG copy in the cache as its compressed path.
 * externalPicturePreview shows the pictures full screen, one page each, from the given one.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The settings of the gallery last opened; its result is read with them. */
    static PictureSelectionModel pending;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The pictures that the gallery returned in data, as LocalMedia with file paths; in MULTIPLE
     * mode after the ones passed to selectionMedia. An empty list when data holds none.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        PictureSelectionModel model = pending;
        List<LocalMedia> result = new ArrayList<>();
        boolean multiple = model == null || model.selectionMode == PictureConfig.MULTIPLE;
        int max = model == null ? Integer.MAX_VALUE : model.maxSelectNum;
        if (model != null && multiple) {
            result.addAll(model.selected);
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        Context context = model == null ? null : model.activity.getApplicationContext();
        List<LocalMedia> picked = new ArrayList<>();
        for (Uri uri : uris) {
            if (model != null && !model.gif && isGif(context, uri)) {
                continue;
            }
            String path = toFilePath(context, uri);
            if (path == null || containsPath(result, path) || containsPath(picked, path)) {
                continue;
            }
            String compressPath = model != null && model.compress
                    ? compress(context, path, model.minimumCompressSizeKb) : null;
            picked.add(new LocalMedia(path, compressPath));
        }
        if (!multiple) {
            // SINGLE: the new pick alone.
            result.clear();
            max = 1;
        }
        for (LocalMedia media : picked) {
            if (result.size() >= max) {
                break;
            }
            result.add(media);
        }
        return result;
    }

    /**
     * Shows the pictures full screen from the one at position; swipe for the others, tap to
     * close.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        if (medias == null || medias.isEmpty()) {
            return;
        }
        final List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getCompressPath() != null ? media.getCompressPath() : media.getPath());
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        final TextView index = new TextView(activity);
        index.setTextColor(Color.WHITE);
        index.setTextSize(16);
        index.setPadding(0, 24, 0, 0);
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Bitmap bitmap = decodeSampled(paths.get(pos), metrics.widthPixels, metrics.heightPixels);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(image, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                index.setText((pos + 1) + "/" + paths.size());
            }
        });
        int start = Math.max(0, Math.min(position, paths.size() - 1));
        pager.setCurrentItem(start, false);
        index.setText((start + 1) + "/" + paths.size());
        root.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(index, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(root);
        dialog.show();
    }

    private static boolean containsPath(List<LocalMedia> list, String path) {
        for (LocalMedia media : list) {
            if (path.equals(media.getPath())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGif(Context context, Uri uri) {
        String type = null;
        if (context != null && "content".equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        }
        if (type != null) {
            return type.equalsIgnoreCase("image/gif");
        }
        String last = uri.getLastPathSegment();
        return last != null && last.toLowerCase().endsWith(".gif");
    }

    /** A file path for the picture: its own for file Uris, a copy in the cache for content Uris. */
    private static String toFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (context == null) {
            return null;
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No name to be had; one is made below.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            name = "picture.jpg";
        }
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + "_" + name.replace('/', '_'));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * A JPEG copy, at most 1280 px on its longer side and at quality 80. Pictures no larger than
     * minimumKb, and pictures that can't be decoded, keep their own path.
     */
    private static String compress(Context context, String path, int minimumKb) {
        File source = new File(path);
        if (context == null || source.length() <= minimumKb * 1024L) {
            return path;
        }
        Bitmap bitmap = decodeSampled(path, 1280, 1280);
        if (bitmap == null) {
            return path;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > 1280) {
            float scale = 1280f / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(context.getCacheDir(), "picture_selector_compress");
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            closeQuietly(out);
        }
    }

    private static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
