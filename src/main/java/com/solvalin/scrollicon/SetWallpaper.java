/*
 * Live wallpaper service that runs GameScreen through the libGDX Android backend.
 */
package com.solvalin.scrollicon;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class SetWallpaper extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // Sets four single-letter configuration fields to 8 each and turns off the backend's own
        // accelerometer input.
        cfg.a = 8;
        cfg.b = 8;
        cfg.g = 8;
        cfg.r = 8;
        cfg.useAccelerometer = false;
        initialize(new GameScreen(), cfg);
    }
}
