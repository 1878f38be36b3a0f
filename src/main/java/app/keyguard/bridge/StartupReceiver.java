/*
 * Handles two kinds of broadcast in one class, chosen by the mode given at construction. Mode 0
 * applies the log configuration to the app, enabled only when the adblog_status extra is exactly
 * on. Any other mode acts once as the boot-completed handler: it unregisters the app's boot
 * receiver and sets app.bootCompleted.
 */
package app.keyguard.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core.AppLog;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiApplication;
import com.vivo.fingerprintui.util.LogUtil;

public final class StartupReceiver extends BroadcastReceiver {
    public final int mode;
    public final FingerprintUiApplication app;

    public StartupReceiver(FingerprintUiApplication app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                boolean enable;
                try {
                    // A missing extra reads as null, which is not on, so logging is disabled.
                    enable = TextUtils.equals(intent.getStringExtra("adblog_status"), "on");
                } catch (Exception e) {
                    AppLog.warnWithTrace("FpuiApplication", "exception in log receiver", e);
                    // An exception while reading the extra also falls back to disabled logging.
                    enable = false;
                }
                LogUtil.applyLogConfig(app, enable);
                return;
            default:
                // This flag makes any later boot broadcast do nothing.
                if (!app.bootCompleted) {
                    AppLog.verbose("FpuiApplication", "BOOT_COMPLETED received");
                    app.unregisterReceiver(app.bootReceiver);
                    app.bootCompleted = true;
                    if (app.initialized) {
                        for (Dependency dep : app.dependencies) {
                            // no per-dependency work on boot
                        }
                    }
                }
        }
    }
}
