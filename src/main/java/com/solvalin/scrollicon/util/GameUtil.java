package com.solvalin.scrollicon.util;

import android.content.Context;

/**
 * What GameScreen and its actors share: the app's context (handed on by AppInitializer) and the
 * world's size and scale. The world's origin is the screen's centre; the stage's is its bottom
 * left corner.
 */
public class GameUtil {

    public static final GameUtil helper = new GameUtil();

    Context context;
    /** Screen pixels per world unit. */
    private float scale = 1;
    private float halfWorldWidth;
    private float halfWorldHeight;

    public Context getContext() {
        return context;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** A length of so many screen pixels, in world units: GameScreen's walls are scale(1) thick. */
    public float scale(float pixels) {
        return pixels / scale;
    }

    public float pixelsToWorld(float pixels) {
        return scale(pixels);
    }

    public void setHalfWorldWidth(float halfWorldWidth) {
        this.halfWorldWidth = halfWorldWidth;
    }

    public void setHalfWorldHeight(float halfWorldHeight) {
        this.halfWorldHeight = halfWorldHeight;
    }

    /** Where a world x stands on the stage, in screen pixels. */
    public float worldToStageX(float x) {
        return (x + halfWorldWidth) * scale;
    }

    /** Where a world y stands on the stage, in screen pixels. */
    public float worldToStageY(float y) {
        return (y + halfWorldHeight) * scale;
    }
}
