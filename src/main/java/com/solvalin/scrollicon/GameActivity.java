/*
 * Hosts the libGDX game. configureWindow lays the window out full-screen behind the status bar,
 * creates a GameScreen as the render listener, and installs its view with a translucent,
 * top-ordered surface so content behind it shows through. Back disposes the renderer and starts
 * MainActivity again. That restart matters because MainActivity finishes itself when it opens the
 * game.
 */
package com.solvalin.scrollicon;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;

public class GameActivity extends AndroidApplication {
    private byte mode;
    private GameScreen renderer;

    public GameActivity() {
        this.renderer = null;
        this.mode = 1;
    }

    protected void configureWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        if (VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.a = 8;
        cfg.b = 8;
        cfg.g = 8;
        cfg.r = 8;
        cfg.useAccelerometer = false;
        this.renderer = new GameScreen();
        // initializeForView must run before getGraphics below, since it sets up the graphics
        // object.
        setContentView(initializeForView(this.renderer, cfg));
        AndroidGraphics graphics = (AndroidGraphics) getGraphics();
        // Only a SurfaceView supports the holder format and z-order calls; any other view keeps
        // its default settings.
        if (graphics.getView() instanceof SurfaceView) {
            SurfaceView glSurfaceView = (SurfaceView) graphics.getView();
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glSurfaceView.setZOrderOnTop(true);
            glSurfaceView.setZOrderMediaOverlay(true);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Disposed right after super.onBackPressed starts finishing the activity.
        this.renderer.dispose();
        this.renderer = null;

        // MainActivity's onCreate then starts BootActivity again, so returning from the game shows
        // the boot screen.
        startActivity(new Intent(GameActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
