/*
 * Tracks whether a window is visible from SMARTKEY_WINDOW broadcasts and links to the sender's
 * binder token while it is visible, so the value falls back to its default if that process dies.
 */
package app.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import app.core.AppLog;

import java.util.NoSuchElementException;

public final class SmartKeyMonitor extends BroadcastSetting implements IBinder.DeathRecipient {
    /**
     * Runs when a linked token's process dies: restores the default, packs the setting into a
     * bundle and dispatches it to the listeners returned by copyListeners(null).
     */
    @Override
    public final void binderDied() {
        SettingsMonitor.logDebug("binderDied(), smartkey");
        this.value = this.defaultValue;
        Bundle bundle = new Bundle();
        putToBundle(bundle);
        SettingsMonitor.dispatchSettingEvent(bundle, copyListeners(null));
    }

    @Override
    public final Boolean parseIntent(Intent intent) {
        boolean result = ((Boolean) this.value).booleanValue();
        try {
            if ("vivo.intent.action.SMARTKEY_WINDOW".equals(intent.getAction())) {
                Bundle b = intent.getExtras();
                // Missing extras or another action keep the current value; a present bundle
                // without a visible entry yields false.
                if (b != null) {
                    result = b.getBoolean("visible");
                    IBinder token = b.getBinder("token");
                    if (token != null) {
                        // Visible links this object to the token and hidden unlinks it; a failed
                        // link, or an unlink without an earlier link, is only logged.
                        if (result) {
                            try {
                                token.linkToDeath(this, 0);
                            } catch (RemoteException e) {
                                SettingsMonitor.logWarn("linkToDeath failed:" + e.getMessage());
                            }
                        } else {
                            try {
                                token.unlinkToDeath(this, 0);
                            } catch (NoSuchElementException e2) {
                                SettingsMonitor.logWarn("unlinkToDeath failed:" + e2.getMessage());
                            }
                        }
                    } else {
                        SettingsMonitor.logWarn("token is null");
                    }
                }
            }
        } catch (Exception e3) {
            AppLog.errorWithTrace("SettingsMonitor", "onUpdate error : ", e3);
        }
        return Boolean.valueOf(result);
    }

    public SmartKeyMonitor(SettingsMonitor svc, String key, String[] actions) {
        super(svc, key, actions);
    }
}
