/*
 * Stand-in for the analytics service's session tracker, which can't be had here. It sends
 * nothing anywhere: it only logs each call under the tag "SessionTracker".
 */
package com.analytics.session;

import android.content.Context;
import android.util.Log;

public class SessionTracker {

    public static void onPause(Context context) {
        Log.i("SessionTracker", "onPause " + context.getClass().getName());
    }

    public static void onResume(Context context) {
        Log.i("SessionTracker", "onResume " + context.getClass().getName());
    }
}
