/*
 * Stand-in for the ad service's display helper, which can't be had here. It shows no ads: it only
 * logs that it was made and destroyed, under the tag "AdDisplayUtils".
 */
package com.software.museum;

import android.app.Activity;
import android.util.Log;

public class AdDisplayUtils {

    public AdDisplayUtils(Activity activity) {
        Log.i("AdDisplayUtils", "made for " + activity.getClass().getName());
    }

    public void destroy() {
        Log.i("AdDisplayUtils", "destroyed");
    }
}
