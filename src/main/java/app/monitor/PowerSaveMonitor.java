/*
 * Tracks an on/off power-save flag, seeded from the system property sys.super_power_save (on means
 * true) and then updated from broadcasts.
 */
package app.monitor;

import android.content.Intent;
import android.os.SystemProperties;
import app.core.AppLog;

public final class PowerSaveMonitor extends BroadcastSetting {
    public PowerSaveMonitor(SettingsMonitor svc) {
        super(svc, "intent.action.super_power_save_send");
        this.value = Boolean.valueOf(SystemProperties.get("sys.super_power_save", "off").equals("on"));
    }

    @Override
    public final void resetToDefault() {
        // Reset rereads the property instead of using a stored default.
        this.value = Boolean.valueOf(SystemProperties.get("sys.super_power_save", "off").equals("on"));
    }

    @Override
    public final Boolean parseIntent(Intent intent) {
        boolean result = ((Boolean) this.value).booleanValue();
        try {
            // Only the sps_action values entered and exited change the flag; anything else,
            // including a missing extra, returns the current value.
            String action = intent.getStringExtra("sps_action");
            if ("entered".equals(action)) {
                result = true;
            } else if ("exited".equals(action)) {
                result = false;
            }
        } catch (Exception e) {
            AppLog.errorWithTrace("SettingsMonitor", "onUpdate error : ", e);
        }
        return Boolean.valueOf(result);
    }
}
