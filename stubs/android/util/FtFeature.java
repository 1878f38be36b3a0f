package android.util;

import android.os.SystemProperties;

/**
 * Host stand-in for the vendor ROM's feature table (an addition to android.util). Every answer is
 * read from system properties, so one run can select any device:
 * {@code ft.feature.<name>} ("true"/"1") for a named feature, {@code ft.feature.id.<id>} for a
 * numbered one, and {@code ft.feature.<name>.<attribute>} for a feature attribute.
 */
public final class FtFeature {
    private FtFeature() {
    }

    public static boolean isFeatureSupport(String name) {
        return isTrue(SystemProperties.get("ft.feature." + name, ""));
    }

    public static boolean isFeatureSupport(int id) {
        return isTrue(SystemProperties.get("ft.feature.id." + id, ""));
    }

    public static String getFeatureAttribute(String name, String attribute, String defaultValue) {
        return SystemProperties.get("ft.feature." + name + "." + attribute, defaultValue);
    }

    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
