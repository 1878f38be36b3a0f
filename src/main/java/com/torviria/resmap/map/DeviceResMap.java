/*
 * Maps resources to variants suffixed for the current screen. Tablets use _4_pad. Foldables use
 * _4_fold only while display 0 reports the secondary unique id. Flips use _4_flip only when a
 * display with id 1 exists, and other cases give an empty suffix. get keeps one shared instance
 * and builds a new one, with empty caches, whenever the freshly computed suffix differs from the
 * stored one. The constructor also rewrites the global night-mode, theme and follow-colour flags
 * in ViewAttrConstant, so creating an instance has side effects beyond mapping.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import app.density.SystemUtils;

import com.torviria.resmap.attr.ViewAttrConstant;

import java.lang.reflect.Field;

import app.util.ThemeResUtils;
import app.util.TorviRiaLog;
import app.util.ColorResUtils;

public class DeviceResMap extends BaseResMapHelper {
    private static final String TAG = "DeviceResMap";
    /**
     * Set by refreshDeviceConfig. An empty value makes each target name equal to its source name,
     * so lookups resolve back to the same id.
     */
    private String deviceSuffix;
    /**
     * Computed once in the constructor and returned by enableMap, so on other device types
     * getMapId returns every id unchanged.
     */
    protected final boolean enableMap;// 仅对折叠、平板、翻盖手机生效
    /**
     * Volatile so the double-checked creation in get hands other threads a fully constructed
     * instance.
     */
    private static volatile DeviceResMap INSTANCE;

    public static DeviceResMap get(Context context) {
        if (INSTANCE == null) {
            synchronized (DeviceResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceResMap(context);
                }
            }
        } else {
            // 屏幕后缀改变后重新生成映射表
            String old = INSTANCE.deviceSuffix;
            // Recomputed on every call after the first, so each get on an existing instance
            // queries the displays again.
            String _new = getDeviceSuffix(context);
            // A change from null to a value, or between two different values, triggers a rebuild.
            // Staying null keeps the current instance.
            if ((old == null && _new != null) || (old != null && !old.equals(_new))) {
                INSTANCE = new DeviceResMap(context);
            }
        }
        return INSTANCE;
    }

    public DeviceResMap(Context ctx) {
        refreshDeviceConfig(ctx);
        enableMap = SystemUtils.isDeviceType("tablet") || SystemUtils.isDeviceType("foldable") || SystemUtils.isDeviceType("flip");
    }


    @Override
    public boolean enableMap() {
        return enableMap;
    }

    @Override
    public String getTargetResName(String mapResName) {
        // Example: on a tablet, entry name button_bg becomes button_bg_4_pad.
        return mapResName + deviceSuffix;
    }


    /**
     * Foldable is checked before flip, and flip before tablet, so the first matching type decides
     * the suffix. An exception from these checks yields null.
     */
    private static String getDeviceSuffix(Context ctx) {
        try {
            if (SystemUtils.isDeviceType("foldable")) {
                return isFoldSecondaryScreen(ctx) ? "_4_fold" : "";
            } else if (SystemUtils.isDeviceType("flip")) {
                return isFlipOutsideScreen(ctx) ? "_4_flip" : "";
            } else if (SystemUtils.isDeviceType("tablet")) {
                return "_4_pad";
            }
        } catch (Exception e) {
            TorviRiaLog.error(TAG, "getDeviceSuffix(), fail find FtDeviceInfo#getDeviceType() method", e);
            return null;
        }
        return "";
    }

    /**
     * 检测是否在翻盖手机外侧屏幕上
     */
    private static boolean isFlipOutsideScreen(Context context) {
        try {
            // 获取display ID
            DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            if (SystemUtils.isDeviceType("flip")) {
                // A display with id 1 counts as the outside screen. Any exception gives false.
                for (Display display : manager.getDisplays(null)) {
                    if (display.getDisplayId() == 1) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断是副屏,还是主屏
     */
    private static boolean isFoldSecondaryScreen(Context context) {
        try {
            if (SystemUtils.isDeviceType("foldable")) {
                // 获取display ID
                DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                // Display 0 is inspected through its private mDisplayInfo field and the uniqueId
                // field of android.view.DisplayInfo.
                Display display = manager.getDisplay(0);
                Field field = display.getClass().getDeclaredField("mDisplayInfo");
                field.setAccessible(true);
                Object displayInfo = field.get(display);

                Class infoCls = Class.forName("android.view.DisplayInfo");
                Field uniqueIdField = infoCls.getDeclaredField("uniqueId");
                uniqueIdField.setAccessible(true);
                String uniqueId = (String) uniqueIdField.get(displayInfo);

                // True only when uniqueId is "local:secondary"; null gives false. Reflection
                // failures fall through to false.
                return "local:secondary".equals(uniqueId);
            }
        } catch (Exception e) {
        }
        return false;

    }


    /**
     * Public, so it can refresh an existing instance. It updates deviceSuffix and the shared
     * ViewAttrConstant flags, and always resets isFollowColor to false.
     */
    public void refreshDeviceConfig(Context context) {
        deviceSuffix = getDeviceSuffix(context);
        ViewAttrConstant.isNightMode = SystemUtils.isNightMode(context);
        ViewAttrConstant.isGlobalTheme = ThemeResUtils.isGlobalThemeWhole(context);
        int defaultColor = ColorResUtils.DEFAULT_BLUE;
        ViewAttrConstant.isFollowColor = false;
    }
}
