/*
 * Receives last-mode status callbacks and mirrors them into a LastModeStatus, where status 1 marks
 * it active and anything else inactive. A LastModeEvent carrying the raw status is posted on the
 * default EventBus only when the active flag flips, so repeated statuses post nothing. keepTime is
 * only logged.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;

import app.core.AppLog;
import org.greenrobot.eventbus.EventBus;

import com.vivo.fingerprint.internal.wrapper.OnLastModeStatusListenerWrapper;
import com.vivo.fingerprintui.event.LastModeEvent;

public final class LastModeListener extends OnLastModeStatusListenerWrapper {
    public final LastModeStatus status;

    public LastModeListener(LastModeStatus status, Context context) {
        super(context);
        this.status = status;
    }

    @Override
    public final void onLastModeStatusChanged(int status, int keepTime) {
        AppLog.debug("LastModeStatus", "last mode status = " + status + ", keepTime = " + keepTime);
        boolean lastModeActive = this.status.lastModeActive;
        this.status.lastModeActive = status == 1;
        if (lastModeActive != this.status.lastModeActive) {
            EventBus.getDefault().post(LastModeEvent.obtain(status));
        }
    }
}
