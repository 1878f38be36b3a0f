/*
 * Sets panel or HBM backlight levels for fingerprint use, by one of two routes. Without
 * panel-refresh support it writes the display sysfs nodes through PowerUtils. Otherwise it encodes
 * the value and forwards it to the keyguard process through the callback held in the
 * KeyguardService delegate. Each call logs its cost in milliseconds.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;
import android.os.RemoteException;

import com.vivo.fingerprint.keyguard.IFingerprintKeyguardCallback;
import com.vivo.fingerprintui.KeyguardService;

import app.color.DelegateAdapter;
import app.core.AppLog;

public final class BacklightController {

    public final Context context;
    public DelegateAdapter callback;

    public BacklightController(Context context) {
        this.context = context;
    }

    public void setNodeBacklight(int type, int value, boolean extra) {
        long startTime = System.currentTimeMillis();
        // Without panel-refresh support, type 2 writes a fixed word to bl_level and ignores value.
        // Types 1 and 3 pick panel or AOD backlight from the device form. Type 4 writes HBM, and
        // any other type writes nothing.
        if (!DeviceUtils.isSupportedPanelRefresh()) {
            if (type == 2) {
                long startTimeLcm = System.currentTimeMillis();
                PowerUtils.setNodeValue("/sys/lcm/bl_level", "0x10000000", false);
                AppLog.debug("PowerUtils", "sendLcmToSetBl time-consuming " + (System.currentTimeMillis() - startTimeLcm));
            }  else if (type == 3 || type == 1) {
                if (DeviceUtils.isFoldable || DeviceUtils.isFlip || DeviceUtils.isUltrasonicSensor(this.context)) {
                    PowerUtils.setPanelBacklight(value, extra);
                } else {
                    PowerUtils.setAodBacklight(value, false);
                }
            } else if (type == 4) {
                // Level 255 without localHbm gives 0xFF00 | 0x10000008 = 0x1000FF08, written as
                // the decimal string 268500744.
                int i = value << 8;
                if (PowerUtils.localHbm) {
                    i |= 0x1000000b;
                } else {
                    i |= 0x10000008;
                }
                PowerUtils.writeHbmValue("/sys/lcm/oled_hbm", Integer.toString(i, 10));
            }
            AppLog.debug("FingerprintBacklight", "setNodeBacklight reason: %d, bl: %d, fold: %b, cost %dms", type, value, extra, System.currentTimeMillis() - startTime);
            return;
        }
        int nodeValue = value;
        // The forwarded route uses the same type-4 encoding, so both routes see the same HBM word.
        // Other types pass the raw value.
        if (type == 4) {
            int i = value << 8;
            if (PowerUtils.localHbm) {
                i |= 0x1000000b;
            } else {
                i |= 0x10000008;
            }
            nodeValue = i;
        }
        // With no callback or no keyguard binder, nothing is sent, and the call only logs.
        // NoSuchMethodError is caught as well, so a keyguard side without this method doesn't
        // crash the caller.
        DelegateAdapter delegateAdapter = this.callback;
        if (delegateAdapter != null) {
            try {
                KeyguardService kgService = (KeyguardService) delegateAdapter.delegate;
                IFingerprintKeyguardCallback bridge = kgService.keyguardCallback;
                if (bridge != null) {
                    bridge.setNodeBacklight(type, nodeValue, extra);
                }
            } catch (RemoteException | NoSuchMethodError e) {
                KeyguardService.logInfo("setNodeBacklight failed! " + e.getMessage(), new Object[0]);
            }
        }
        // The log shows the caller's value, not the encoded HBM word.
        AppLog.debug("FingerprintBacklight", "setNodeBacklight reason: %d, bl: %d, fold: %b, cost %dms", type, value, extra, System.currentTimeMillis() - startTime);
    }
}
