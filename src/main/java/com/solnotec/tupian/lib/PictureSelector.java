package com.solnotec.tupian.lib;

import android.app.Activity;
import android.content.Intent;

import com.solnotec.tupian.lib.entity.LocalMedia;

import java.util.List;

/**
 * Opens the picture picker (PictureSelectorActivity) for an activity's result:
 * PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())...forResult(code), and
 * obtainMultipleResult(data) in the activity's onActivityResult.
 */
public final class PictureSelector {

    static final String EXTRA_RESULT = "com.solnotec.tupian.lib.result";
    static final String EXTRA_SELECTION_MODE = "selectionMode";
    static final String EXTRA_CROP = "enableCrop";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";

    private final Activity activity;
    private final Intent intent;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, PictureSelectorActivity.class);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The gallery is asked for images (PictureMimeType.ofImage()), the one type this picker takes. */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    /** 1 picks one picture, 2 several. */
    public PictureSelector selectionMode(int mode) {
        intent.putExtra(EXTRA_SELECTION_MODE, mode);
        return this;
    }

    public PictureSelector enableCrop(boolean enable) {
        intent.putExtra(EXTRA_CROP, enable);
        return this;
    }

    public PictureSelector compress(boolean enable) {
        intent.putExtra(EXTRA_COMPRESS, enable);
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    // Options that only an interactive crop or preview screen could honour: this picker crops
    // about the centre and has no such screen, so they just chain.

    public PictureSelector scaleEnabled(boolean enable) {
        return this;
    }

    public PictureSelector freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelector rotateEnabled(boolean enable) {
        return this;
    }

    public PictureSelector previewImage(boolean enable) {
        return this;
    }

    public PictureSelector isCamera(boolean enable) {
        return this;
    }

    public PictureSelector isDragFrame(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
    }
}
