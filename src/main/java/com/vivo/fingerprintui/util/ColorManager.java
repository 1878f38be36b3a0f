package com.vivo.fingerprintui.util;

import android.content.Context;

import app.core.AppLog;
import app.monitor.SettingsMonitor;
import com.vivo.fingerprint.internal.wrapper.ColorManagerWrapper;
import com.vivo.fingerprintui.Dependency;

/**
 * Lets the fingerprint UI turn the color-gamut mode off and back on, switching off color
 * correction and inversion while it is off and restoring them afterwards.
 */
public final class ColorManager {
    private static final String TAG = "ColorManager";
    public final ColorManagerWrapper wrapper;

    // 1: color gamut disabled
    // -1: not disabled
    public int gamutState = -1;

    // record daltonizer enabled state before turn off
    public boolean daltonizerDisabled;

    // record invert enabled state before turn off
    public boolean inversionDisabled;

    public ColorManager(Context context) {
        wrapper = new ColorManagerWrapper(context);
    }

    /**
     * 设置色彩模式
     *
     * @param disable true: disable
     *                false: enable
     */
    public final void setColorGamutStatus(boolean disable) {
        AppLog.info(TAG, "setColorGamutStatus: " + (disable ? "disabled" : "enabled"));

        // A second disable while gamutState is already 1 skips the saving step, so the first
        // call's saved flags survive; the mode is still re-sent.
        if (disable) {
            // only when it is not disabled yet
            if (gamutState == -1) {
                if (DeviceUtils.isQcom()) {
                    // Only touched when the solution is "qcom". The flag holds what
                    // setDaltonizer(false) returned, and restoring later runs only when it is
                    // true.
                    daltonizerDisabled = ((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class))
                            .setDaltonizer(false);
                }

                inversionDisabled = ((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class))
                        .setColorInversion(false);
            }

        } else {
            // when the daltonizer is set off
            if (DeviceUtils.isQcom() && daltonizerDisabled) {
                daltonizerDisabled = false;
                ((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class)).setDaltonizer(true);
            }

            // when the invert is set off
            if (inversionDisabled) {
                inversionDisabled = false;
                ((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class)).setColorInversion(true);
            }
        }

        int mode;
        if (disable) {
            gamutState = 1;
            mode = 4096;

        } else {
            // An enable with no matching disable writes no color mode.
            if (gamutState == -1) {
                AppLog.warn(TAG, "try to enable gamut not disabled before!!!");
                return;
            }

            gamutState = -1;
            mode = 8192;
        }

        wrapper.setColorMode(mode);
    }
}
