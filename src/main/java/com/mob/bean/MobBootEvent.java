package com.mob.bean;

/**
 * Posted on the EventBus by BootActivity: it became visible, it closed because nothing closed it
 * in time, or it is gone.
 */
public class MobBootEvent {

    public static final int NOTF_REQUEST_AD_TIMEOUT = 1;
    public static final int NOTF_BOOT_ACTIVITY_GONE = 2;
    public static final int NOTF_BOOT_ACTIVITY_VISIABLE = 3;

    private int code;

    public MobBootEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
