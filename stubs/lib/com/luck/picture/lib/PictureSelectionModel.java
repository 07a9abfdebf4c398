/*
 * Stand-in for com.luck.picture.lib.PictureSelectionModel, the builder that PictureSelector's
 * openGallery returns (see PictureSelector for why the picker is a stand-in). Written from the
 * app's callers (CreateNewDemandActivity, CreateAppraiseActivity, UploadCompanyMsgActivity,
 * UpgradeTechnologistActivity).
 *
 * The pictures are picked in the device's own gallery, so forResult starts the system's
 * ACTION_GET_CONTENT for images (several at once in MULTIPLE mode); PictureSelector
 * .obtainMultipleResult turns what it returns into LocalMedia items. Settings that act here:
 * openGallery (the MIME type), selectionMode, maxSelectNum, selectionMedia, compress,
 * minimumCompressSize and isGif. The others only shape the library's own picker screen, which
 * the system gallery replaces; they are accepted and have no effect: theme, minSelectNum,
 * imageSpanCount, previewImage, previewVideo, enablePreviewAudio, isCamera, isZoomAnim,
 * enableCrop, synOrAsy, glideOverride, freeStyleCropEnabled.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    final Activity activity;
    final int mimeType;
    int selectionMode = PictureConfig.MULTIPLE;
    int maxSelectNum = 9;
    boolean compress;
    int minimumCompressSizeKb = 100;
    boolean gif = true;
    final List<LocalMedia> selected = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreviewVideo) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    /** Picked pictures larger than minimumCompressSize get a compressed JPEG copy (getCompressPath). */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    /** false leaves GIF pictures out of the result. */
    public PictureSelectionModel isGif(boolean isGif) {
        this.gif = isGif;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    /**
     * The pictures already chosen. In MULTIPLE mode the result holds them followed by the new
     * picks (up to maxSelectNum); in SINGLE mode the new pick replaces them.
     */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        selected.clear();
        if (selectionMedia != null) {
            selected.addAll(selectionMedia);
        }
        return this;
    }

    /** Pictures no larger than this many KB are not compressed; their compressed path is their own. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSizeKb = kb;
        return this;
    }

    /** Opens the device's gallery; the activity's onActivityResult gets requestCode back. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        boolean multiple = selectionMode == PictureConfig.MULTIPLE
                && maxSelectNum - selected.size() > 1;
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        PictureSelector.pending = this;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            PictureSelector.pending = null;
            Toast.makeText(activity, "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }
}
