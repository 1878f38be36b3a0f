/*
 * Reports true on a shutdown broadcast unless a user-stopping broadcast has arrived since the last
 * user-removed one; every other intent reports false.
 */
package app.monitor;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserHandle;
import android.text.TextUtils;
import app.core.AppLog;

public final class ShutdownMonitor extends BroadcastSetting {
    public final SettingsMonitor service;
    /**
     * Starts true; cleared by USER_STOPPING and set again by USER_REMOVED.
     */
    public boolean shutdown;

    public ShutdownMonitor(SettingsMonitor svc) {
        super(svc, "android.intent.action.ACTION_SHUTDOWN", new String[]{"android.intent.action.ACTION_SHUTDOWN", "android.intent.action.USER_STOPPING", "android.intent.action.USER_REMOVED"});
        this.shutdown = true;
        this.service = svc;
    }

    @Override
    public final void register() {
        IntentFilter filter = new IntentFilter();
        for (String action : this.actions) {
            filter.addAction(action);
        }
        // Overrides the base registration to receive the three actions for the owner user through
        // the monitor's shared receiver, with settingsTracker as the handler.
        this.service.context.registerReceiverAsUser(this.service.screenStateReceiver, UserHandle.OWNER, filter, null, this.service.settingsTracker, 2);
    }

    @Override
    public final Boolean parseIntent(Intent intent) {
        try {
            String action = intent.getAction();
            // E.g. USER_STOPPING then ACTION_SHUTDOWN returns false; a following USER_REMOVED then
            // ACTION_SHUTDOWN returns true.
            if (TextUtils.equals(action, "android.intent.action.ACTION_SHUTDOWN")) {
                return Boolean.valueOf(this.shutdown);
            }
            if (TextUtils.equals(action, "android.intent.action.USER_STOPPING")) {
                this.shutdown = false;
            } else if (TextUtils.equals(action, "android.intent.action.USER_REMOVED")) {
                this.shutdown = true;
            }
        } catch (Exception e) {
            AppLog.errorWithTrace("SettingsMonitor", "onUpdate error : ", e);
        }
        return Boolean.FALSE;
    }
}
