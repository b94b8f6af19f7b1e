/*
 * Passes each pause and resume, with its Context, straight to SessionTracker.
 */
package com.mob.lifecycle;

import android.content.Context;

import com.analytics.session.SessionTracker;

public class LifecycleDelegate extends LifecycleManager {

	public void onPause(Context context) {
		SessionTracker.onPause(context);
	}

	public void onResume(Context context) {
		SessionTracker.onResume(context);
	}

}
