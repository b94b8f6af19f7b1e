package com.mob.lifecycle;

import android.app.Activity;

/**
 * 由{@link ActivityQueue#dispatchNext(Activity)}回调：传入Activity时回调onActivity方法，否则回调onNoActivity方法。
 * 
 * @see ActivityQueue#dispatchNext(Activity)
 */
public interface ActivityCallback {

	/** 没有Activity时的回调 */
	public void onNoActivity();

	/**
	 * 有Activity时的回调
	 * 
	 * @param activity 传入的Activity
	 */
	public void onActivity(Activity activity);

}
