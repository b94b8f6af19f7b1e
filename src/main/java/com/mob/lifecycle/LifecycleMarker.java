package com.mob.lifecycle;

/**
 * 标记接口。
 */
public interface LifecycleMarker {

}
