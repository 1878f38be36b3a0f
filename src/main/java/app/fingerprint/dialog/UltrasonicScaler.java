/*
 * Converts dimension values into pixels using metrics rescaled to the display's largest supported
 * mode, and picks scene keys and area size names from settings. updateDisplay fills both metric
 * sets and the scale factors; scaleFromTouch stays 0 until it runs, so the constructor calls it
 * before anything divides by it. The conversion methods first convert against maxMetrics and then
 * multiply by scaleFromTouch to get back to current pixels.
 */
package app.fingerprint.dialog;

import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SparseArray;
import android.view.Display;

import app.core.AppLog;
import app.resources.DimensionValue;
import app.monitor.SettingsMonitor;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;

/**
 * Calculate ultrasonic scale.
 */
public final class UltrasonicScaler {

    public static final Rect LARGE_AREA = new Rect(414, 2209, 1026, 2599);
    public static final Rect SMALL_AREA = new Rect(433, 2151, 1007, 2518);

    public final FingerprintUiService service;
    public final IconState config;
    /** Metrics scaled to the largest supported display mode. */
    public final DisplayMetrics maxMetrics = new DisplayMetrics();
    /** Metrics of the current display. */
    public final DisplayMetrics currentMetrics = new DisplayMetrics();
    /** Ratio of the current display width to the width of the largest display mode. */
    public float scaleFromTouch;
    /** Ratio of the current display width to 1080 pixels. */
    public float scaleFor1080 = 1f;

    /**
     * updateDisplay runs before scaleFromTouch is inverted. Example: 0.75 gives a scale of 1.333,
     * so 303 becomes 404.
     */
    public UltrasonicScaler(FingerprintUiService service, IconState config) {
        final SparseArray<Size> IconSizeMap = new SparseArray<>();

        this.service = service;
        this.config = config;
        updateDisplay();

        final float scale = 1f / scaleFromTouch;
        IconSizeMap.put(-1, new Size(Math.round(303f * scale), Math.round(306f * scale)));
        final float height = 444f * scale;
        IconSizeMap.put(0, new Size(Math.round(447f * scale), Math.round(height)));
        IconSizeMap.put(1, new Size(Math.round(scale * 624f), Math.round(height)));
    }

    /**
     * A settings style of 0 falls back to config.getIconFlag(). Keyguard with an active lock
     * screen theme gives "bkeyguard", and non-keyguard when isPostVos7 holds gives "18".
     */
    public final String getSceneKey(boolean keyguard) {
        final SettingsMonitor settings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        int style = settings.getFingerprintIconStyle();
        if (style == 0) {
            style = config.getIconFlag();
        }
        String scene = Integer.toString(style);

        if (keyguard) {
            if (settings.isLockScreenThemeActive()) {
                scene = "bkeyguard";
            }
        } else if (DeviceUtils.isPostVos7()) {
            scene = "18";
        }

        return scene;
    }

    /**
     * Example: 10 mm at 508 xdpi converts to 200, and a scaleFromTouch of 0.75 then gives 150.
     */
    public final int toPhysicalWidth(DimensionValue value) {
        float result = convertUnit(value, maxMetrics.xdpi);
        return Math.round(scaleFromTouch * result);
    }

    public final int toPhysicalHeight(DimensionValue value) {
        float result = convertUnit(value, maxMetrics.ydpi);
        return Math.round(scaleFromTouch * result);
    }

    /**
     * Unit 4 only divides by scaleFromTouch. Unit 2 uses density, 3 uses scaledDensity and 1 uses
     * millimetres; any other unit keeps the raw value. Units 1 to 3 come from maxMetrics, not the
     * current display.
     */
    public final int convertUnit(DimensionValue value, float dpi) {
        float result = value.value;
        final int unit = value.unit;
        if (unit == 4) {
            return Math.round(result / scaleFromTouch);
        } else {
            final DisplayMetrics m = maxMetrics;
            final float density = m.density;
            final float scaleDensity = m.scaledDensity;
            switch (unit) {
                case 2: {
                    result = result * density;
                    break;
                }
                case 3: {
                    result = result * scaleDensity;
                    break;
                }
                case 1: {
                    // millimetres to pixels
                    result = Math.round(result * dpi / 25.4f);
                    break;
                }
                default:
                    break;
            }
            AppLog.debug("UltrasonicDialogHelper", "pitch: %s, unit: %s, value:%s", value.value, unit, result);
        }
        return Math.round(result);
    }

    /**
     * result must hold at least two ints. This also refreshes currentMetrics with the real display
     * metrics as a side effect.
     */
    public final void mapToPhysical(int width, int height, int[] result) {
        final DisplayManager manager = service.getSystemService(DisplayManager.class);
        final Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);
        display.getRealMetrics(currentMetrics);

        final Display.Mode modeMax = findLargestMode(display);
        final Display.Mode modeCurrent = display.getMode();

        if (modeMax.getPhysicalHeight() == modeCurrent.getPhysicalHeight() &&
                modeMax.getPhysicalWidth() == modeCurrent.getPhysicalWidth()) {
            result[0] = width;
            result[1] = height;
        } else {
            // Multiplying before the integer division keeps precision. Example: 100 with max 1440
            // and current 1080 gives 144000 / 1080 = 133.
            result[0] = modeMax.getPhysicalWidth() * width / modeCurrent.getPhysicalWidth();
            result[1] = modeMax.getPhysicalHeight() * height / modeCurrent.getPhysicalHeight();
        }
    }

    public final void updateDisplay() {
        final DisplayHelper helper = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
        helper.updateMetrics(this.currentMetrics);

        final Display.Mode mode = findLargestMode(
                helper.context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY));
        final int width = mode.getPhysicalWidth();
        final int height = mode.getPhysicalHeight();
        this.maxMetrics.widthPixels = width;
        this.maxMetrics.heightPixels = height;

        // Example: current width 1080 against a largest mode width of 1440 gives 0.75, and
        // scaleFor1080 is then 1.
        scaleFromTouch = this.currentMetrics.widthPixels / ((float) width);
        scaleFor1080 = this.currentMetrics.widthPixels / 1080f;

        // Derive the densities of the largest mode from the current display.
        synchronized (this) {
            // Dividing by the scale moves each density up to the largest mode. Example: density 3
            // at 0.75 becomes 4.
            this.maxMetrics.xdpi = this.currentMetrics.xdpi / scaleFromTouch;
            this.maxMetrics.ydpi = this.currentMetrics.ydpi / scaleFromTouch;
        }
        this.maxMetrics.density = this.currentMetrics.density / scaleFromTouch;
        this.maxMetrics.scaledDensity = this.currentMetrics.scaledDensity / scaleFromTouch;
        this.maxMetrics.densityDpi = Math.round(this.currentMetrics.densityDpi / scaleFromTouch);

        AppLog.debug("UltrasonicDialogHelper", "updateDisplay scaleFromTouch:%f currentDisplaySize(%d, %d) maxDisplaySize(%d, %d) currentDpi(xdpi:%s, ydpi:%s) touchDpi(%f, %f)",
                scaleFromTouch, currentMetrics.widthPixels,
                 currentMetrics.heightPixels, width, height, currentMetrics.xdpi, currentMetrics.ydpi,
                maxMetrics.xdpi, maxMetrics.ydpi);
    }

    /**
     * When quick start is available, the stored layout string is returned as is. Otherwise the
     * area size maps 1 to "large", 0 to "medium" and -1 to "small".
     */
    public static String getAreaSizeName() {
        final SettingsMonitor settings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        if (settings.isQuickStartAvailable()) {
            return (String) settings.getSetting("finger_quick_start_layout");
        }

        final Float result = (Float) settings.getSetting("fp_unlock_area_size");
        final int index = areaSizeToIndex(result);
        AppLog.debug("UltrasonicDialogHelper", "areaSize(%s): %d", result, index);
        if (index == 1) {
            return "large";
        } else if (index == 0) {
            return "medium";
        } else {
            return "small";
        }
    }

    /**
     * Only exact matches count: 0 gives -1, 0.5 gives 0, and any other value, such as 1, gives 1.
     */
    public static int areaSizeToIndex(float areaSize) {
        if (Float.compare(areaSize, 0f) == 0) {
            return -1;
        } else if (Float.compare(areaSize, 1f / 2f) == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Keeps the first mode with the largest width × height, and a tie does not replace it. Returns
     * null when no mode has positive area.
     */
    public static Display.Mode findLargestMode(Display display) {
        final Display.Mode[] modes = display.getSupportedModes();
        Display.Mode result = null;
        int maxSize = 0;
        for (Display.Mode mode : modes) {
            int modeSize = mode.getPhysicalWidth() * mode.getPhysicalHeight();
            if (modeSize > maxSize) {
                maxSize = modeSize;
                result = mode;
            }
        }

        return result;
    }
}
