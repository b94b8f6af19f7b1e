/*
 * Application class that enables multidex before anything else loads, then runs app-wide setup.
 */
package com.solvalin.scrollicon;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.mob.lifecycle.ActivityQueue;
import com.solvalin.scrollicon.data.IconManager;
import com.solvalin.scrollicon.util.AppInitializer;

public class MainApplication extends MultiDexApplication {

    public static ActivityQueue sdkInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded.
        MultiDex.install(MainApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.instance.init(getApplicationContext());
        sdkInstance = new ActivityQueue();
        // Given the application context, which lives as long as the process.
        IconManager.getInstance().init(getApplicationContext());
    }
}
