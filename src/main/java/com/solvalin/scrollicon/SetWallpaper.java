package com.solvalin.scrollicon;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * Live wallpaper service that runs GameScreen; SettingFragment points the system chooser at this
 * class by its canonical name.
 */
public class SetWallpaper extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.d = 8;
        cfg.c = 8;
        cfg.b = 8;
        cfg.a = 8;
        cfg.m = false;
        initialize(new GameScreen(), cfg);
    }
}
