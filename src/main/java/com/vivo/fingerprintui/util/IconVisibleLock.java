/*
 * Reference-counted holds keyed by tag, which decide whether the icon is locked: a list of
 * VisibilityLock entries plus a count of entries whose own count is positive. acquire and release
 * find or create an entry under the shared lock object and change it. Then, outside that lock,
 * they notify listener and visibilityListener according to the two flags the entry returns.
 * acquireTimed also posts a delayed message for the tag, and releaseAll drops every entry and
 * pending message without notifying anyone.
 */
package com.vivo.fingerprintui.util;

import android.os.Message;
import android.text.TextUtils;

import app.core.AppLog;
import app.fingerprint.dialog.FingerprintMessageHandler;
import app.fingerprint.dialog.LockListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 识别图标显示/隐藏的锁。
 */
public final class IconVisibleLock {

    public final String tag;
    public IconVisibleListener listener;
    public LockListener visibilityListener;
    public final ArrayList locks;
    public final FingerprintMessageHandler handler;
    /**
     * Number of entries with a positive count; recount rewrites it and isLocked reads it.
     */
    public int count;
    /**
     * Guards locks and count; listeners are called after it is released.
     */
    public final Object lock;

    public IconVisibleLock(String tag) {
        lock = new Object();
        handler = new FingerprintMessageHandler(this);
        this.tag = tag;
        this.count = 0;
        this.locks = new ArrayList();
    }

    /**
     * 占用此锁，并在延迟后把此tag的消息交给handler处理 <br/>
     *
     * @param delay 延迟的时间，单位：ms
     * @param tag   Usage信息标记
     */
    public final void acquireTimed(long delay, String tag) {
        acquire(0, tag, false);
        // Handler matches tokens by reference, so only messages carrying this same String object
        // are removed; re-arming that tag replaces its earlier timer.
        handler.removeCallbacksAndMessages(tag);
        Message message = handler.obtainMessage(1, tag);
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * silent mutes only listener; visibilityListener is still told when the entry's second flag is
     * set.
     */
    public final void acquire(int type, String tag, boolean silent) {
        boolean[] outs;
        synchronized (lock) {
            VisibilityLock lock = findLock(tag);
            if (lock == null) {
                lock = new VisibilityLock(this, tag);
                locks.add(lock);
            }
            outs = lock.block();
        }
        if (!silent && outs[0] && listener != null)
            listener.onVisibilityChanged(this, isLocked(), tag, type);
        if (outs[1] && visibilityListener != null)
            visibilityListener.onLockNameChanged(this, isLocked(), tag);
        AppLog.info("IconVisibleLock", this.toString());
    }

    /**
     * 占用此锁，不通知{@link #listener} <br/>
     *
     * @param tag Usage信息标记
     */
    public final void acquire(String tag) {
        acquire(0, tag, true);
    }

    /**
     * An unknown tag does nothing, and force mutes only listener. An entry whose count drops to 0
     * or less is removed, so the next acquire of that tag creates a new one.
     */
    public final void release(int type, String tag, boolean force) {
        boolean[] outs;
        synchronized (lock) {
            VisibilityLock lock = findLock(tag);
            if (lock == null)
                return;
            outs = lock.unblock();
            if (lock.count <= 0)
                locks.remove(lock);
        }
        if (!force && outs[0] && listener != null)
            listener.onVisibilityChanged(this, isLocked(), tag, type);
        if (outs[1] && visibilityListener != null)
            visibilityListener.onLockNameChanged(this, isLocked(), tag);

        AppLog.info("IconVisibleLock", this.toString());
    }

    /**
     * Resets count to 0 without calling either listener, even if the icon was locked.
     */
    public final void releaseAll() {
        AppLog.debug("IconVisibleLock", "releaseAll " + this);
        handler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            locks.clear();
            count = 0;
        }
    }

    /**
     * Linear search using TextUtils.equals, so a null tag matches an entry with a null tag. It
     * takes no lock itself, and each caller here holds lock.
     */
    public final VisibilityLock findLock(final String objectLockName) {
        int tSize = locks.size();
        for (int i = 0; i < tSize; i++) {
            VisibilityLock visibilityLock = (VisibilityLock) locks.get(i);
            if (TextUtils.equals(visibilityLock.tag, objectLockName))
                return visibilityLock;
        }
        return null;
    }

    public final boolean isLocked() {
        synchronized (lock) {
            return count > 0;
        }
    }

    public final boolean isLockedBy(final String objectLockName) {
        synchronized (lock) {
            VisibilityLock visibilityLock = findLock(objectLockName);
            return visibilityLock != null && visibilityLock.count > 0;
        }
    }

    /**
     * With no entries the result is false. Otherwise it is true only if every entry with a
     * positive count has its tag in the array. Example: entries a(1) and b(0) with [a] give true,
     * but with [b] give false.
     */
    public final boolean isLockedOnlyBy(String[] objectLockName) {
        synchronized (lock) {
            int tSize = locks.size();
            if (tSize == 0) return false;
            for (int i = 0; i < tSize; i++) {
                VisibilityLock visibilityLock = (VisibilityLock) locks.get(i);
                boolean flag = visibilityLock.count > 0;
                if (flag) {
                    boolean flag1 = false;
                    for (String lockName : objectLockName)
                        if (TextUtils.equals(visibilityLock.tag, lockName)) {
                            flag1 = true;
                            break;
                        }
                    if (!flag1)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * 重新统计被占用的锁数量，返回整体的占用状态是否发生了变化
     */
    public static boolean recount(IconVisibleLock IconVisibleLock) {
        // Example: entry counts 2, 0 and 1 give 2. From an old count of 0 it returns true; from 1
        // it stores 2 and returns false. It takes no lock itself.
        int cc = 0;
        ArrayList arrayList = IconVisibleLock.locks;
        int tSize = arrayList.size();
        for (int i = 0; i < tSize; i++) {
            VisibilityLock visibilityLock = (VisibilityLock) arrayList.get(i);
            if (visibilityLock.count > 0)
                cc++;
        }
        int ix = IconVisibleLock.count;
        boolean out = ix > 0;
        if (ix != cc) {
            IconVisibleLock.count = cc;
            return out != (cc > 0);
        }
        return false;
    }

    @Override
    public final String toString() {
        // Renders as {tag: a(1) b(0)}, or as {tag: NA} when there are no entries.
        StringBuilder builder = new StringBuilder(64);
        builder.append('{');
        builder.append(tag);
        synchronized (lock) {
            builder.append(':');
            if (locks.size() > 0) {
                ArrayList arrayList = locks;
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    VisibilityLock visibilityLock = (VisibilityLock) iterator.next();
                    builder.append(' ');
                    builder.append(visibilityLock.tag);
                    builder.append('(');
                    builder.append(visibilityLock.count);
                    builder.append(')');
                }
            } else {
                builder.append(" NA");
            }
        }
        builder.append('}');
        return builder.toString();
    }
}
