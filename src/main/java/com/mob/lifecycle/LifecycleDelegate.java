package com.mob.lifecycle;

import android.content.Context;

import com.analytics.session.SessionTracker;

public class LifecycleDelegate extends LifecycleManager {

	/**
	 * Forwards to SessionTracker.onPause; MainActivity calls this from its onPause.
	 */
	public void init(Context context) {
		SessionTracker.onPause(context);
	}

	/**
	 * Forwards to SessionTracker.onResume; MainActivity calls this from its onResume.
	 */
	public void release(Context context) {
		SessionTracker.onResume(context);
	}

}
