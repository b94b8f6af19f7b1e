package com.solnotec.tupian.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for classes that can decode regions of images.
 */

public interface ImageRegionDecoder {

    /**
     * Initialises the decoder.
     * @param context Context.
     * @param uri URI of the image required to be decoded.
     * @return Width and height of the image in pixels, as a Point.
     * @throws Exception on any error encountered initialising the decoder.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     *
     * @param sRect    the region to be decoded.
     * @param sampleSize sample size that should be used for decoding.
     * @return decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * @return true if the decoder is ready.
     */
    boolean isReady();

    /**
     * Releases the decoder.
     */
    void recycle();

}
