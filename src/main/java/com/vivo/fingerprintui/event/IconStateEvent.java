/*
 * Holds one icon state integer and reuses instances through a shared static ImageViewHelper.
 * acquire takes an instance from it, obtain then sets the state, and recycle hands the instance
 * back.
 */
package com.vivo.fingerprintui.event;

import app.core.ImageViewHelper;
import app.core.Task;

import annotation.CheckMultiStatusListener;

/**
 * 用于保存Icon的状态
 * 为了避免频繁创建消息对象，采用消息缓存
 */
@CheckMultiStatusListener
public class IconStateEvent {
    private static Task sPool = new ImageViewHelper(16);

    /** 状态 */
    public int state = 0;

    public IconStateEvent(int state) {
        this.state = state;
    }
    public IconStateEvent() {
    }
    /**
     * A new instance is made only when the helper returns null; a reused one keeps the state it
     * had when recycled, so use obtain to set a value.
     */
    public static IconStateEvent acquire() {
        IconStateEvent e = (IconStateEvent) ((ImageViewHelper) sPool).acquire();
        if (e == null) {
            e  = new IconStateEvent();
        }
        return e;
    }
    public static IconStateEvent obtain(int state) {
        IconStateEvent e = acquire();
        e.state = state;
        return e;
    }
    public void recycle() {
        ((ImageViewHelper) sPool).release(this);
    }
}
