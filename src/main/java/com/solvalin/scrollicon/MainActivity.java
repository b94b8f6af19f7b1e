/*
 * Home screen and hub of the app. Each onCreate starts BootActivity on top and requests
 * read-storage permission. It wires the image buttons to the game and to the emoji, icon, image
 * and setting screens, and has IconManager load icons, wallpaper and emojis. Back shows an
 * ExitDialog instead of leaving. adController is the ActivityQueue taken from
 * MainApplication.sdkInstance. An Activity posted on EventBus, or the dialog's next action, makes
 * it dispatch its next pending callback. Pause and resume reach it as well as SessionTracker. A
 * picked image becomes the wallpaper, and its path is saved through PrefsHelper.
 */
package com.solvalin.scrollicon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.analytics.session.SessionTracker;
import com.solnotec.tupian.lib.PictureSelector;
import com.solnotec.tupian.lib.entity.LocalMedia;
import com.mob.boot.BootActivity;
import com.mob.lifecycle.ActivityQueue;
import com.solvalin.scrollicon.dialog.AppUtils;
import com.solvalin.scrollicon.dialog.ExitDialog;
import com.solvalin.scrollicon.dialog.ExitDialogListener;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.PrefsHelper;
import com.software.museum.AdDisplayUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code for the storage permission; onRequestPermissionsResult matches it by the
     * literal 11.
     */
    private final int requestCode;
    private boolean hasStoragePermission;
    private ActivityQueue adController;
    private AdDisplayUtils adDisplayUtils;
    private Handler uiHandler;

    public MainActivity() {

        hasStoragePermission = false;
        requestCode = 11;
        // Read once when the activity is constructed; each use below checks it for null.
        adController = MainApplication.sdkInstance;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    private void openGame() {
        // Because this finishes the screen, GameActivity's back handler must start a new
        // MainActivity to come home.
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }

    private void checkStoragePermission() {
        // Set from the current grant state; when not granted, the answer to the system dialog
        // arrives in onRequestPermissionsResult.
        hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasStoragePermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request code 188 are handled; anything else is dropped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && !selectList.isEmpty()) {
                        // Only the first selected item is used, even when several come back.
                        LocalMedia lm = selectList.get(0);
                        Log.i("Ads", "media.getPath() " + lm.getPath() + "   media.getCutPath() "
                                + lm.getCutPath() + "   media.getCompressPath()  " + lm.getCompressPath());
                        IconManager.getInstance().loadWallpaperFromFile(lm.getCompressPath());
                        // The compressed path is stored under the key wallpaper, after IconManager
                        // has loaded the same file.
                        PrefsHelper.putString(MainActivity.this, "wallpaper", lm.getCompressPath());
                    }
                    break;
            }
        }
    }

    public void onBackPressed() {
        ExitDialog exitDialog = new ExitDialog(this);
        ExitDialogListener listener = new ExitDialogListener() {
            public void onExit() {
                // Ends the whole process at once without finishing activities, so onDestroy and
                // its EventBus unregister do not run.
                Process.killProcess(Process.myPid());
            }

            public void onOpenAppPage() {
                AppUtils.openAppPage(MainActivity.this, MainActivity.this.getPackageName());
            }

            public void onShowNext() {
                // Hands this activity to the queue, which runs the next pending callback's
                // onActivity; nothing happens if the queue is empty.
                if (MainActivity.this.adController != null) {
                    MainActivity.this.adController.dispatchNext(MainActivity.this);
                }

            }
        };
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        if (VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_main);
        // Launched on every onCreate, including when GameActivity returns here; it closes itself
        // on timeout or on a FinishEvent.
        startActivity(new Intent(this, BootActivity.class));
        adDisplayUtils = new AdDisplayUtils(this);
        // Runs before the buttons are wired; a later grant jumps straight into the game via
        // onRequestPermissionsResult.
        checkStoragePermission();
        ((ImageView) findViewById(R.id.btn_start)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Ads", "开始 " + hasStoragePermission);
                // Opens the game whether or not storage permission was granted; the flag is only
                // logged.
                openGame();
            }
        });
        ((ImageView) findViewById(R.id.btn_choiceemoji)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ChoiceEmojiActivity.class);
                startActivity(intent);
            }
        });
        ((ImageView) findViewById(R.id.btn_choiceicon)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ChoiceIconActivity.class);
                startActivity(intent);
            }
        });
        ((ImageView) findViewById(R.id.btn_choiceimage)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ChoiceImageActivity.class);
                startActivity(intent);
            }
        });
        ((ImageView) findViewById(R.id.settingicon)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        // Runs on the main thread during every onCreate, so each return from the game sets up
        // icons, wallpaper and emojis again.
        IconManager.getInstance().initDefaultIcons(false);
        IconManager.getInstance().loadWallpaper();
        IconManager.getInstance().initDefaultEmojis();
        // Registered last, once the screen is fully built; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Frees the AdDisplayUtils made in onCreate.
        adDisplayUtils.destroy();
        if (adController != null) {
            adController.onEmpty();
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Activity activity) {
        if (adController != null) {
            adController.dispatchNext(activity);
        }

    }

    protected void onPause() {
        super.onPause();
        if (adController != null) {
            // This forwards to SessionTracker.onPause, so with the call below the tracker sees
            // onPause twice: once with the application context and once with this activity.
            adController.onPause(getApplicationContext());
        }

        SessionTracker.onPause(this);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                // A denied or empty result does nothing; the user can still open the game with the
                // start button.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = true;
                    // Opens the game right away, which also finishes this screen.
                    openGame();
                }
            default:
        }
    }

    protected void onResume() {
        super.onResume();
        if (adController != null) {
            // This forwards to SessionTracker.onResume, so the tracker sees onResume twice:
            // once with the application context and once with this activity.
            adController.onResume(getApplicationContext());
        }

        SessionTracker.onResume(this);
    }
}
