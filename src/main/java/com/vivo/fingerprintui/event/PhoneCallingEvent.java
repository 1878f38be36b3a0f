/*
 * Carries whether the phone is idle and reuses instances through a static ImageViewHelper. Both
 * acquire forms take an instance from it or build one when it returns null; the copying form then
 * takes idle from another event, and recycle returns the instance.
 */
package com.vivo.fingerprintui.event;

import app.core.ImageViewHelper;
import app.core.Task;

import annotation.CheckMultiStatusListener;

/**
 * 与电话相关的数据更新
 */
@CheckMultiStatusListener
public class PhoneCallingEvent {
    /** 消息对象缓存 */
    private static Task sPool
            = new ImageViewHelper(16);

    /**
     * 静止态：
     * {@code idle == true} end -> idle
     * {@code idle == false} ringing/offhook -> busy
     */
    public boolean idle = true;

    /**
     * A reused instance keeps whatever idle value it had when recycled rather than the default
     * true.
     */
    public static PhoneCallingEvent acquire() {
        PhoneCallingEvent e = (PhoneCallingEvent) ((ImageViewHelper) sPool).acquire();
        if (e != null) {
            return e;
        }
        return new PhoneCallingEvent();
    }

    public PhoneCallingEvent() {
    }

    public PhoneCallingEvent(PhoneCallingEvent other) {
        copy(other);
    }

    /**
     * Both branches yield an event whose idle equals other's; other must be non-null because copy
     * reads its field.
     */
    public static PhoneCallingEvent acquire(PhoneCallingEvent other) {
        PhoneCallingEvent e = (PhoneCallingEvent) ((ImageViewHelper) sPool).acquire();
        if (e != null) {
            e.copy(other);
            return e;
        }
        return new PhoneCallingEvent(other);
    }

    public void copy(PhoneCallingEvent other) {
        this.idle = other.idle;
    }

    public void recycle() {
        ((ImageViewHelper) sPool).release(this);
    }

}
