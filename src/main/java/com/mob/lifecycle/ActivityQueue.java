/*
 * Holds pending ActivityCallbacks first-in first-out; each dispatchNext removes one and calls
 * onActivity, or onNoActivity for a null activity.
 */
package com.mob.lifecycle;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityQueue extends LifecycleDelegate {
	
	private LinkedList<ActivityCallback> pending;
	
	/** 取出下一个回调并执行，执行了回调时返回true */
	public boolean dispatchNext(Activity activity) {
		if (pending != null && !pending.isEmpty()) {
			ActivityCallback ac = pending.removeFirst();
			// A null head is still removed, but the call then returns false.
			if (ac != null) {
				if (activity != null) {
					ac.onActivity(activity);
				} else {
					ac.onNoActivity();
				}
				return true;
			}
		}
		return false;
	}


	public void onEmpty() {
	}

}
