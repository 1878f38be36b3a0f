package com.vivo.fingerprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.biometrics.ComponentInfoInternal;
import android.hardware.biometrics.SensorLocationInternal;
import android.hardware.biometrics.SensorProperties;
import android.hardware.fingerprint.FingerprintSensorProperties;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.os.SystemProperties;

import java.util.Collections;

/**
 * Host stand-in for the vendor fingerprint framework's sensor queries. The device kind comes from
 * {@code ro.fingerprint.sensor_kind}: optical (default), ultrasonic, ultrasonic_area, side or rear,
 * answered as the sensor types 3, 2, 6 (the vendor's area type), 4 and 1. The sensor centre and
 * radius come from {@code ro.fingerprint.location} ("x,y,radius", default "540,2000,90"), the
 * manufacturer and module names from {@code ro.fingerprint.manufacturer} and
 * {@code ro.fingerprint.module}, the anti-fake level from {@code ro.fingerprint.antifake}.
 * The extra sensor data that the vendor ROM adds to FingerprintSensorPropertiesInternal
 * (manufacturer, module, anti-fake, shooter bitmaps) is read through the static getters here.
 */
public final class FingerprintHelper {
    public static final int TYPE_ULTRASONIC_AREA = 6;

    private FingerprintHelper() {
    }

    public static int getFingerprintSensorType(Context context) {
        switch (SystemProperties.get("ro.fingerprint.sensor_kind", "optical")) {
            case "ultrasonic":
                return FingerprintSensorProperties.TYPE_UDFPS_ULTRASONIC;
            case "ultrasonic_area":
                return TYPE_ULTRASONIC_AREA;
            case "side":
                return FingerprintSensorProperties.TYPE_POWER_BUTTON;
            case "rear":
                return FingerprintSensorProperties.TYPE_REAR;
            case "optical":
                return FingerprintSensorProperties.TYPE_UDFPS_OPTICAL;
            default:
                return FingerprintSensorProperties.TYPE_UNKNOWN;
        }
    }

    public static boolean isUltrasonicAreaSensor(Context context) {
        return getFingerprintSensorType(context) == TYPE_ULTRASONIC_AREA;
    }

    public static boolean isUltrasonicFingerprintSensor(Context context) {
        return getFingerprintSensorType(context) == FingerprintSensorProperties.TYPE_UDFPS_ULTRASONIC;
    }

    public static boolean isAnyUltrasonicsType(Context context) {
        int type = getFingerprintSensorType(context);
        return type == FingerprintSensorProperties.TYPE_UDFPS_ULTRASONIC || type == TYPE_ULTRASONIC_AREA;
    }

    public static boolean isOpticalFingerprintSensor(Context context) {
        return getFingerprintSensorType(context) == FingerprintSensorProperties.TYPE_UDFPS_OPTICAL;
    }

    public static boolean isUnderDisplayFingerprintSensor(Context context) {
        return isOpticalFingerprintSensor(context) || isAnyUltrasonicsType(context);
    }

    public static boolean isPowerButtonFingerprintSensor(Context context) {
        return getFingerprintSensorType(context) == FingerprintSensorProperties.TYPE_POWER_BUTTON;
    }

    public static FingerprintSensorPropertiesInternal getFingerprintSensorTypeInternal(Context context) {
        String[] location = SystemProperties.get("ro.fingerprint.location", "540,2000,90").split(",");
        int x = parse(location, 0, 540);
        int y = parse(location, 1, 2000);
        int radius = parse(location, 2, 90);
        ComponentInfoInternal component = new ComponentInfoInternal("fingerprintSensor",
                getManufacturerName(), "", "", getModuleName());
        return new FingerprintSensorPropertiesInternal(0, SensorProperties.STRENGTH_STRONG, 5,
                Collections.singletonList(component), getFingerprintSensorType(context), false, false,
                Collections.singletonList(new SensorLocationInternal("", x, y, radius)));
    }

    public static Rect propertiesToRect(FingerprintSensorPropertiesInternal props, Rect rect) {
        Rect bounds = props.getLocation().getRect();
        if (rect == null) {
            return bounds;
        }
        rect.set(bounds);
        return rect;
    }

    public static String getModuleName(Context context) {
        return getModuleName();
    }

    public static String getFullModuleName(Context context) {
        return getManufacturerName() + "_" + getModuleName();
    }

    public static String getManufacturerName(FingerprintSensorPropertiesInternal props) {
        return props.componentInfo.isEmpty() ? "" : props.componentInfo.get(0).hardwareVersion;
    }

    public static String getModuleName(FingerprintSensorPropertiesInternal props) {
        return props.componentInfo.isEmpty() ? "" : props.componentInfo.get(0).softwareVersion;
    }

    public static int getAntifake(FingerprintSensorPropertiesInternal props) {
        return SystemProperties.getInt("ro.fingerprint.antifake", 0);
    }

    /** The anti-fake shooter picture: a plain disc of the sensor's size, only when anti-fake is on. */
    public static Bitmap getAntifakeBitmap(FingerprintSensorPropertiesInternal props) {
        return getAntifake(props) > 0 ? getIlluminatorBitmap(props) : null;
    }

    /**
     * The illuminating shooter picture: a plain white disc of the sensor's size, set pixel by pixel (the host
     * draws nothing on a Canvas).
     */
    public static Bitmap getIlluminatorBitmap(FingerprintSensorPropertiesInternal props) {
        int size = Math.max(1, props.getLocation().sensorRadius * 2);
        float radius = size / 2f;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = x + 0.5f - radius;
                float dy = y + 0.5f - radius;
                pixels[y * size + x] = dx * dx + dy * dy <= radius * radius ? Color.WHITE : Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    private static String getManufacturerName() {
        return SystemProperties.get("ro.fingerprint.manufacturer", "generic");
    }

    private static String getModuleName() {
        return SystemProperties.get("ro.fingerprint.module", "fpsensor");
    }

    private static int parse(String[] values, int index, int defaultValue) {
        try {
            return Integer.parseInt(values[index].trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
