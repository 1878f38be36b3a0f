/*
 * Carries the current gesture mode value and reuses instances through a static ImageViewHelper
 * with the same acquire, obtain and recycle cycle.
 */
package com.vivo.fingerprintui.event;

import app.core.ImageViewHelper;
import app.core.Task;

import annotation.CheckMultiStatusListener;

/**
 * 当前指纹手势模式
 */
@CheckMultiStatusListener
public class LastModeEvent {
    private static final Task sPool = new ImageViewHelper(16);

    /** 当前指纹手势 */
    public int mLastMode = 0;
    /**
     * An instance taken from the helper keeps its old mLastMode; a new one is built only when the
     * helper returns null, and obtain overwrites the field.
     */
    public static LastModeEvent acquire() {
        LastModeEvent e = (LastModeEvent) ((ImageViewHelper) sPool).acquire();
        if (e == null) {
            e  = new LastModeEvent();
        }
        return e;
    }
    public static LastModeEvent obtain(int mLastMode) {
        LastModeEvent e = acquire();
        e.mLastMode = mLastMode;
        return e;
    }
    public void recycle() {
        ((ImageViewHelper) sPool).release(this);
    }
}
