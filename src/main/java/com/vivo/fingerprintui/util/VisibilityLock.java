/*
 * A counted block on icon visibility, named by tag, that reports to its IconVisibleLock owner.
 */
package com.vivo.fingerprintui.util;

import app.core.AppLog;

public final class VisibilityLock {

    public final IconVisibleLock owner;
    public int count;
    public final String tag;

    public VisibilityLock(IconVisibleLock owner, String tag) {
        this.owner = owner;
        this.count = 0;
        this.tag = tag;
    }

    /**
     * Only the first block triggers a recount, and later calls just raise count. Both methods
     * return {recount result, whether this call changed state}.
     */
    public boolean[] block() {
        boolean[] result = new boolean[2];
        this.count++;
        if (this.count == 1) {
            AppLog.debug("IconVisibleLock", "block by " + this.tag);
            result[0] = IconVisibleLock.recount(this.owner);
            result[1] = true;
        }
        return result;
    }


    /**
     * A single unblock clears every nested block at once, and a call while unblocked returns
     * {false, false}.
     */
    public boolean[] unblock() {
        boolean[] result = new boolean[2];
        if (this.count > 0) {
            this.count = 0;
            AppLog.debug("IconVisibleLock", "unblock " + this.tag);
            result[0] = IconVisibleLock.recount(this.owner);
            result[1] = true;
        }
        return result;
    }
}
