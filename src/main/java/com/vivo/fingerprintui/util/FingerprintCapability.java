/*
 * Answers capability questions for the fingerprint UI from device form, sensor type, platform,
 * feature attributes, system properties and the scene-recognition service. Each method is computed
 * fresh on each call.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.FtFeature;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.framework.scenerecognize.SceneRecognizeManager;

public final class FingerprintCapability {

    public final Context context;
    public final PackageManager packageManager;
    public boolean hasCapability = false;
    public boolean hasFeature = false;

    public static final String cmFeature = SystemProperties.get("ro.cm.feature", "0x00000000");

    public FingerprintCapability(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * Foldables, flips and under-display sensors always qualify. A power-button sensor qualifies
     * only on API 33 or later and not on the pd2230 model prefix, and any other case returns
     * false.
     */
    public boolean isSupported() {
        if (DeviceUtils.isFoldable || DeviceUtils.isFlip) {
            return true;
        }
        Context context = this.context;
        if (DeviceUtils.isUnderDisplaySensor(context)) {
            return true;
        }
        if (!DeviceUtils.isPowerButtonSensor(context) || !DeviceUtils.isApi33Plus || DeviceUtils.isModelPrefix("pd2230")) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isSingleTapSupported() {
        // On these listed platforms the feature attribute must be exactly "1". Every other
        // platform asks the scene-recognition service for scene 7, and false is returned if that
        // service is absent.
        if (DeviceUtils.isPlatformMatch("sm4450") || DeviceUtils.isPlatformMatch("sm6225") || DeviceUtils.isPlatformMatch("sm6375") || DeviceUtils.isPlatformMatch("sm8650") || DeviceUtils.isPlatformMatch("mtk6886")) {
            return TextUtils.equals(FtFeature.getFeatureAttribute("vivo.software.fingerprint", "support_single_tap", "0"), "1");
        }
        SceneRecognizeManager srm = (SceneRecognizeManager) context.getSystemService("vivo_scene_recognize");

        if (srm != null) {
            return srm.checkSceneExist(7, true);
        }
        return false;
    }

    public boolean isVulkanEnabled() {
        // The persist property overrides the default, which is on only when the alwaysTrue flag is
        // set and the sensor is not an ultrasonic area sensor.
        return android.os.SystemProperties.getBoolean("persist.sys.fingerprint.use_vulkan",
                DeviceUtils.alwaysTrue && !FingerprintHelper.isUltrasonicAreaSensor(this.context));
    }
}
