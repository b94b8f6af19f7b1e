/*
 * Base for the Robolectric tests. setUpDevice gives the device a system wallpaper and runs
 * AsyncTasks on the calling thread; emptyStatics resets IconManager's and PrefsHelper's static
 * state by reflection after each test. A test installs apps or writes preferences, calls launch
 * for the main activity, follows its clicks with openFromMain or startedBy, and runs queued
 * main-looper work with idle. picture makes images in memory, and pictureFile writes them as PNG
 * files in the cache directory.
 */
package com.solvalin.scrollicon;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.data.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh app: the app keeps its data in static fields, which live as long as
 * Robolectric's sandbox, so they are emptied after each test. The device's part (a system
 * wallpaper) is given before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The wallpaper is set before any activity starts, so code that reads it at startup finds
        // a 64x96 blue picture.
        WallpaperManager.getInstance(app).setBitmap(picture(64, 96, Color.BLUE), null, true, WallpaperManager.FLAG_SYSTEM);
        // The executor is replaced with Runnable::run, so AsyncTask background work runs on the
        // calling thread instead of a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void emptyStatics() throws Exception {
        // These names must match IconManager's private static lists; a renamed field makes
        // getDeclaredField throw and fails the test at teardown. The lists are cleared, not
        // replaced, so the same list objects stay in place.
        for (String name : new String[]{"iconPackages", "imageEntries", "emojiNames"}) {
            ((List<?>) field(IconManager.class, name).get(null)).clear();
        }
        // A null target is passed because the fields are static.
        field(IconManager.class, "wallPaper").set(null, null);
        field(PrefsHelper.class, "prefs").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets the private fields be read and written.
        field.setAccessible(true);
        return field;
    }

    protected static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with one colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    protected File pictureFile(String name, int width, int height, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded file has exactly the given colour.
            picture(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the app as the launcher does: the launcher activity that the manifest names. */
    protected ActivityController<? extends Activity> launch() throws Exception {
        // The package manager is asked as a launcher would ask, so the test follows whichever
        // launcher activity the manifest names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent started) {
        // Building with the given intent lets the activity read that intent's extras.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The screens of the app that the activity started, first first; system screens left out. */
    protected static List<Class<?>> startedBy(Activity activity) throws Exception {
        List<Class<?>> started = new java.util.ArrayList<>();
        // Each call takes one intent until none are left, which also empties the queue for later
        // checks; inserting at the front reverses the order in which they come off.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as the store's ACTION_VIEW, are skipped.
            if (intent.getComponent() != null) {
                started.add(0, Class.forName(intent.getComponent().getClassName()));
            }
        }
        return started;
    }

    /** Installs an app with a launcher activity and a bitmap icon, as the device would have. */
    protected void installApp(String packageName, String label, int color) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // installPackage makes the package and its label known to the package manager.
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter lets queries for launcher apps, and
        // getLaunchIntentForPackage, find this activity.
        packages.addIntentFilterForActivity(launcher, filter);
        // The icon is a 96x96 bitmap of the given colour.
        packages.setApplicationIcon(packageName, new BitmapDrawable(app.getResources(), picture(96, 96, color)));
    }

    /** Opens the screen that a click on the main screen's button starts. */
    protected <T extends Activity> T openFromMain(Activity main, int button, Class<T> type) throws Exception {
        // Called only to empty the queue of what the main screen started at launch, so the next
        // intent taken is the click's.
        startedBy(main);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails the test when the button opens some other screen.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = open(type, intent);
        // Runs the work the new screen posted while it was being set up.
        idle();
        return screen;
    }

    /** Clicks the settings screen's preference with that key. */
    protected static void preference(Activity settings, String key) {
        android.preference.Preference preference = ((android.preference.PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference(key);
        // The click listener is called directly, without going through a view.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    protected static void idle() {
        // Runs everything already due on the main looper without moving its clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
