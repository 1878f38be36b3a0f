/*
 * Reads device system properties by reflection and derives model checks and pixel sizes from them.
 * The three static fields are read once when the class initializes, each keeping its default if
 * the lookup fails; getModelNumber parses productModel, and isCtBmwModel combines that number with
 * customizeCommercial.
 */
package app.fingerprint;

import app.fingerprint.util.FingerprintUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceHelper {
    public static final String customizeCommercial = getSystemProperty("ro.product.customize.comercial", "");
    public static final String productSeries = getSystemProperty("ro.vivo.product.series", "IQOO");
    public static final String productModel = getSystemProperty("ro.vivo.product.model", "unknown").toLowerCase();

    /**
     * Converts dp to whole pixels, rounding to nearest; a density of 0 means use the display
     * density from context, e.g. 70 dp at 2.75 gives (int)(192.5 + 0.5) = 193.
     */
    public static int dpToPx(Context context, float f, float density) {
        StringBuilder sb = new StringBuilder();
        sb.append("透传的Density： ");
        sb.append(density);
        Log.d("DeviceHelper", sb.toString());
        if (density == 0.0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) ((f * density) + 0.5f);
    }

    public static String getModelNumber() {
        String model = productModel;
        // The whole lowercased model must be pd, four digits, then only non-digits, e.g. pd2171f
        // yields 2171 while pd21710 or x2171 yields 0.
        if (Pattern.matches("^(?i)pd\\d{4}\\D*", model)) {
            Matcher matcher = Pattern.compile("\\d{4}").matcher(model);
            if (matcher.find()) {
                return matcher.group(0);
            }
        }
        // Returning 0 keeps callers' Integer.parseInt from failing and makes any 2171 threshold
        // check false.
        return "0";
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String tag = "DeviceHelper";
        StringBuilder sb = new StringBuilder();
        sb.append("getStringProp e : ");
        sb.append(key);
        sb.append(", defaultValue : ");
        sb.append(defaultValue);
        Log.i(tag, sb.toString());
        Class systemProperties = FingerprintUtils.loadClass("android.os.SystemProperties");
        try {
            // Invokes the static SystemProperties.get(key, default) reflectively; any reflection
            // or lookup failure is logged and the supplied default is returned.
            Method declaredMethod = systemProperties.getDeclaredMethod("get", String.class, String.class);
            declaredMethod.setAccessible(true);
            String value = (String) declaredMethod.invoke(systemProperties, key, defaultValue);
            Log.i(tag, "getStringProp result : " + value);
            defaultValue = value;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "getStringProp e : " + e.getMessage());
        }
        Log.i(tag, "getStringProp 1111result : " + defaultValue);
        return defaultValue;
    }

    public static boolean isCtBmwModel() {
        int parseInt = Integer.parseInt(getModelNumber());
        String commercial = customizeCommercial;
        // True only when the commercial customisation is exactly CT-BMW and the model number is
        // 2171 or higher.
        return !TextUtils.isEmpty(commercial) && TextUtils.equals(commercial, "CT-BMW") && parseInt >= 2171;
    }

    /**
     * Whether the hint icon's default style is double colour (type 3) rather than single colour.
     * Only the CT-BMW customisation ships a double-colour default (its own colour 1007 and square
     * icon, see QuickStartHelper).
     */
    public static boolean isDoubleColorDefault() {
        return isCtBmwModel();
    }
}
