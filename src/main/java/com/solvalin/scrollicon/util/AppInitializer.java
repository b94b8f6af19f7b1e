package com.solvalin.scrollicon.util;

import android.content.Context;

/**
 * Runs first when the app starts: hands the application context on to the helpers that need it
 * (the game reads it from GameUtil.helper) and sets up the display sizes.
 */
public class AppInitializer {

    public static final AppInitializer instance = new AppInitializer();

    public static DisplayUtils displayUtils;

    public void init(Context context) {
        displayUtils = new DisplayUtils(context.getResources().getDisplayMetrics().density);
        GameUtil.helper.context = context;
    }

    public static class DisplayUtils {
        private final float density;

        DisplayUtils(float density) {
            this.density = density;
        }

        public float dpToPx(float dp) {
            return dp * density;
        }
    }
}
