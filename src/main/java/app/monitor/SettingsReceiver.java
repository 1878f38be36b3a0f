/*
 * Forwards broadcast intents to the settings monitor by handing each intent and its action to
 * notifySettingChanged, always with false as the last argument. kind chooses between receiver 0
 * and the owner receiver, meaning any other value. The two differ only in logging and in how
 * errors are caught.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppLog;

public final class SettingsReceiver extends BroadcastReceiver {
    public final SettingsMonitor monitor;
    public final int kind;

    public SettingsReceiver(SettingsMonitor m, int type) {
        kind = type;
        monitor = m;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                // Kind 0 adds an outer catch, so failures outside notifySettingChanged, such as in
                // getAction or logging, are logged instead of leaving onReceive.
                try {
                    String action = intent.getAction();
                    SettingsMonitor.logInfo("broadcast: " + action);
                    try {
                        SettingsMonitor.notifySettingChanged(monitor, action, intent, false);
                    } catch (RuntimeException e) {
                        AppLog.warnWithTrace("SettingsMonitor", "broadcast exception: " + action, e);
                    }
                } catch (Exception e) {
                    AppLog.errorWithTrace("SettingsMonitor", "onReceive error : ", e);
                }
                break;
            default:
                String action = intent.getAction();
                SettingsMonitor.logInfo("owner receiver, onReceive: " + action);
                // Here only RuntimeExceptions from notifySettingChanged are caught; anything
                // thrown earlier propagates out of onReceive.
                try {
                    SettingsMonitor.notifySettingChanged(monitor, action, intent, false);
                } catch (RuntimeException e) {
                    AppLog.warnWithTrace("SettingsMonitor", "broadcast exception: " + action, e);
                }
                break;
        }
    }
}
