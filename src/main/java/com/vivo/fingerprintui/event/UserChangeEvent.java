/*
 * Carries the current user ID and reuses instances through a static ImageViewHelper. acquire takes
 * an instance from it or creates one, obtain sets the user ID, and recycle gives the instance
 * back.
 */
package com.vivo.fingerprintui.event;

import app.core.ImageViewHelper;
import app.core.Task;

import annotation.CheckMultiStatusListener;

/**
 * 用户切换事件
 * 为了避免频繁创建消息对象，采用消息缓存
 */
@CheckMultiStatusListener
public class UserChangeEvent {
    /**消息对象缓存 */
    private static Task sPool = new ImageViewHelper(16);

    /** currentUserId */
    public int currentUser = 0;

    /**
     * Direct construction skips the helper, but such an instance can still be handed to it through
     * recycle.
     */
    public UserChangeEvent(int currentUser) {
        this.currentUser = currentUser;
    }

    public UserChangeEvent() {
    }
    /**
     * An instance from the helper keeps the user ID from its previous use; call obtain to set it.
     */
    public static UserChangeEvent acquire() {
        UserChangeEvent e = (UserChangeEvent) ((ImageViewHelper) sPool).acquire();
        if (e == null) {
            e  = new UserChangeEvent();
        }
        return e;
    }
    public static UserChangeEvent obtain(int userId) {
        UserChangeEvent e = acquire();
        e.currentUser = userId;
        return e;
    }
    public void recycle() {
        ((ImageViewHelper) sPool).release(this);
    }

}
