/*
 * Process-wide static state: listener and appContext hold whatever a caller assigns, mainHandler
 * posts work to the main thread from any thread, and log writes at info level under the tag Ads.
 */
package com.mob.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mob.lifecycle.LifecycleMarker;

public class AdsHelper {

    /**
     * 监听对象
     */
    public static LifecycleMarker listener;
    /**
     * 当前上下文
     */
    public static Context appContext;
    /**
     * 主线程的Handler
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 打印信息
     */
    public static void log(String text) {
        Log.i("Ads", text);
    }


}
