package com.solnotec.tupian.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */

public interface ImageDecoder {

    /**
     * Called to load a bitmap for the given URI.
     *
     * @param context Context.
     * @param uri     URI of bitmap image to decode.
     * @return The decoded bitmap.
     * @throws Exception If an error occurs during decoding.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
