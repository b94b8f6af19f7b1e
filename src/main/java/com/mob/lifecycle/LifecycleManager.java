/*
 * Abstract base that eagerly creates one LifecycleDelegate as its private instance.
 */
package com.mob.lifecycle;

public abstract class LifecycleManager {

	private static LifecycleManager instance = new LifecycleDelegate();

}
