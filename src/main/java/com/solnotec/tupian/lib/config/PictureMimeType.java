/*
 * The single media type code that PictureSelector.openGallery accepts.
 */
package com.solnotec.tupian.lib.config;

public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
