/*
 * Moves platform user-switch notifications onto the monitor's handler thread as message 102 for
 * switching, carrying the reply callback, and message 103 for completion, both with the new user
 * id in arg1, which KeyguardHandler handles.
 */
package com.vivo.fingerprintui.keyguard;

import android.app.UserSwitchObserver;
import android.os.IRemoteCallback;
import android.os.Message;

import com.vivo.fingerprintui.util.DeviceUtils;

public final class UserSwitchListener extends UserSwitchObserver {

    public final KeyguardUpdateMonitor monitor;


    public UserSwitchListener(KeyguardUpdateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onUserSwitchComplete(int newUserId) {
        // On one model prefix with isVosOs true, completion is delivered 800 ms late; everywhere
        // else it is sent at once.
        if (DeviceUtils.isModelPrefix("PD2408") && DeviceUtils.isVosOs()) {
            Message msg = monitor.handler.obtainMessage(103, newUserId, 0);
            monitor.handler.sendMessageDelayed(msg, 800L);

        } else {
            monitor.handler.obtainMessage(103, newUserId, 0).sendToTarget();
        }
    }

    @Override
    public final void onUserSwitching(int newUserId, IRemoteCallback reply) {
        // The reply callback travels in obj so the switching handler can answer it on the handler
        // thread.
        monitor.handler.obtainMessage(102, newUserId, 0, reply).sendToTarget();
    }
}
