/*
 * Supplies fixed blue accents and default system palette colors, and reads Android's system_accent
 * and system_neutral color resources by name through ThemeResUtils.getResourceId.
 * getSystemColorById feeds isSystemColorCustomized, which compares the shade-500 entry of five
 * palettes with the stored defaults. applySystemColorTheme uses that answer, plus a mode code or
 * the night-mode flag, to choose which method of an ISystemColorRom14 callback to call.
 * getThemeAccentColor picks a blue from night mode, ROM version and OS name. getFilletRadius
 * resolves corner radii from dimension resources or, for the device R corner, from a reflected
 * value cached in SystemUtils fields that all callers share.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;

import app.density.SystemUtils;

import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;
import com.torviria.vbaseres.filletradius.VRoundCornerRes;

import java.lang.reflect.Method;

/**
 * 颜色资源工具类
 * <p>
 * 提供颜色处理、主题色获取和计算、圆角半径计算等与颜色和外观相关的功能
 */
public abstract class ColorResUtils {
        /**
         * 默认蓝色
         */
        public static final int DEFAULT_BLUE = Color.parseColor("#456FFF");

        /**
         * 默认蓝色变体 - 与默认蓝色相同
         */
        public static final int DEFAULT_BLUE_ALT = Color.parseColor("#456FFF");

        /**
         * 次要蓝色
         */
        public static final int SECONDARY_BLUE = Color.parseColor("#668BDD");

        /**
         * 第三蓝色
         */
        public static final int TERTIARY_BLUE = Color.parseColor("#5C81FF");

        /**
         * 是否支持系统取色
         */
        public static final boolean SYSTEM_COLOR_SUPPORTED = true;

        // 解析但未保存的颜色值
        static {
                Color.parseColor("#007FAC");
                Color.parseColor("#657985");
                Color.parseColor("#787296");
                Color.parseColor("#747679");
                Color.parseColor("#70777C");
        }

        /**
         * 系统主色调1的默认值
         */
        public static final int SYSTEM_ACCENT1_DEFAULT = Color.parseColor("#6076AC");

        /**
         * 系统主色调2的默认值
         */
        public static final int SYSTEM_ACCENT2_DEFAULT = Color.parseColor("#70778B");

        /**
         * 系统主色调3的默认值
         */
        public static final int SYSTEM_ACCENT3_DEFAULT = Color.parseColor("#8C6D8C");

        /**
         * 系统中性色1的默认值
         */
        public static final int SYSTEM_NEUTRAL1_DEFAULT = Color.parseColor("#76777D");

        /**
         * 系统中性色2的默认值
         */
        public static final int SYSTEM_NEUTRAL2_DEFAULT = Color.parseColor("#757780");

        /**
         * 系统主色调1的资源名前缀
         */
        public static final String SYSTEM_ACCENT1_PREFIX = "system_accent1_";

        /**
         * 系统主色调2的资源名前缀
         */
        public static final String SYSTEM_ACCENT2_PREFIX = "system_accent2_";

        /**
         * 系统主色调3的资源名前缀
         */
        public static final String SYSTEM_ACCENT3_PREFIX = "system_accent3_";

        /**
         * 系统中性色1的资源名前缀
         */
        public static final String SYSTEM_NEUTRAL1_PREFIX = "system_neutral1_";

        /**
         * 系统中性色2的资源名前缀
         */
        public static final String SYSTEM_NEUTRAL2_PREFIX = "system_neutral2_";

        /**
         * 色阶值常量 - 深度最深的色阶
         */
        public static final int SHADE_900 = 900;

        /**
         * 色阶值常量
         */
        public static final int SHADE_800 = 800;

        /**
         * 色阶值常量
         */
        public static final int SHADE_700 = 700;

        /**
         * 色阶值常量
         */
        public static final int SHADE_600 = 600;


        /**
         * 色阶值常量 - 中间色阶
         */
        public static final int SHADE_500 = 500;


        /**
         * 色阶值常量
         */
        public static final int SHADE_400 = 400;

        /**
         * 色阶值常量
         */
        public static final int SHADE_300 = 300;

        /**
         * 色阶值常量
         */
        public static final int SHADE_200 = 200;

        /**
         * 色阶值常量 - 浅色色阶
         */
        public static final int SHADE_100 = 100;

        /**
         * 色阶值常量
         */
        public static final int SHADE_50 = 50;

        /**
         * 色阶值常量 - 最浅的色阶
         */
        public static final int SHADE_10 = 10;


        /**
         * 颜色处理：根据原始颜色计算浅色
         * <p>
         * 通过将颜色RGB分量与白色进行混合(比例为9:1)来生成浅色
         *
         * @param originalColor 原始颜色
         * @return 处理后的颜色
         */
        public static int lightenColor(int originalColor) {
                // 对原始颜色的红色分量计算
                float r = Color.red(originalColor) * (1 - 0.1f) + Color.red(Color.WHITE) * 0.1f;
                // 对原始颜色的绿色分量计算
                float g = Color.green(originalColor) * (1 - 0.1f) + Color.green(Color.WHITE) * 0.1f;
                // 对原始颜色的蓝色分量计算
                float b = Color.blue(originalColor) * (1 - 0.1f) + Color.blue(Color.WHITE) * 0.1f;
                // 透明度保持原值
                return Color.argb(Color.alpha(originalColor), Math.round(r), Math.round(g), Math.round(b));
        }

        /**
         * 获取圆角半径值
         * <p>
         * 返回像素单位的圆角半径值
         *
         * @param context 上下文
         * @param type    圆角类型：100为S，102为L，103为XL，104为设备R角，其余为M
         * @param reverse 为true时比例系数取-1，否则取1
         * @return 圆角半径值（像素）
         */
        public static int getFilletRadius(Context context, int type, boolean reverse) {
                int adj = 1;
                if (reverse)
                        adj = -1;

                int m;
                // Type codes map to dimension resources: 100 is S, 102 is L, 103 is XL, and any
                // other value, 101 included, is the M size; 104 instead returns the device corner
                // radius directly and skips the scaling below.
                switch (type) {
                        case 100:
                                m = SystemUtils.getDimensionPixelSizeSafe(context, VRoundCornerRes.FILLET_S_VALUE_RESID);
                                break;
                        case 102:
                                m = SystemUtils.getDimensionPixelSizeSafe(context, VRoundCornerRes.FILLET_L_VALUE_RESID);
                                break;
                        case 103:
                                m = SystemUtils.getDimensionPixelSizeSafe(context, VRoundCornerRes.FILLET_XL_VALUE_RESID);
                                break;
                        case 104:
                                // 通过反射读取设备R角半径，结果缓存在SystemUtils中
                                try {
                                        // The reflective load runs only while the loaded flag is
                                        // unset and the cached radius is still 0. If it throws,
                                        // the flag stays false, so the next type-104 call tries
                                        // again, and whatever rRadius already holds (0 if never
                                        // set) is returned.
                                        if (!SystemUtils.rRadiusLoaded && SystemUtils.rRadius == 0) {
                                                Class<?> deviceInfoClass = Class.forName("android.util.FtDeviceInfo");
                                                // Foldable devices read the folded-state method and
                                                // every other device type reads the standard one;
                                                // both take a Context and are invoked on a new
                                                // instance of the class.
                                                Method method = deviceInfoClass.getDeclaredMethod(SystemUtils.isDeviceType("foldable") ? "getFoldedUpRoundRaidus"
                                                        : "getUpRoundRaidus", Context.class);
                                                method.setAccessible(true);
                                                // The Integer result is unboxed into the shared
                                                // cache; a null result would throw here and be
                                                // caught below, leaving the loaded flag unset.
                                                SystemUtils.rRadius = (Integer) method.invoke(deviceInfoClass.newInstance(), context);
                                                SystemUtils.rRadiusLoaded = true;
                                        }
                                } catch (Exception e) {
                                        TorviRiaLog.debugTagged("ReflectionUtils", "getRRadius stackTrace:" + e);
                                }
                                return SystemUtils.rRadius;
                        default:
                                m = SystemUtils.getDimensionPixelSizeSafe(context, VRoundCornerRes.FILLET_M_VALUE_RESID);
                                break;
                }
                if (adj > 3) {
                        adj = 3;
                }
                float scale;
                // Scale comes from adj: 0 gives one third, 2 gives 1.4, 3 gives 1.96 and anything
                // else 1.0. With adj at 1 or -1 from reverse, a 24 px M radius comes back as
                // Math.round(24 * 1.0) = 24.
                switch (adj) {
                        case 0:
                                scale = 0.3333F;
                                break;
                        case 2:
                                scale = 1.4F;
                                break;
                        case 3:
                                scale = 1.96F;
                                break;
                        default:
                                scale = 1.0F;
                                break;
                }
                // Rounds to the nearest pixel; for example, m = 15 with scale 1.4 would give 21.
                return Math.round(m * scale);
        }

        /**
         * 获取系统颜色
         * <p>
         * 通过资源名称（前缀 + 色阶）查询android包中的颜色值
         *
         * @param colorId 色阶
         * @param context 上下文
         * @param prefix  颜色资源名称前缀
         * @return 对应的颜色值，如果查询失败则返回0
         */
        public static int getSystemColorById(int colorId, Context context, String prefix) {
                int value = 0;
                // Builds the resource name by appending the shade number to the prefix, so
                // "system_accent1_" and 500 give system_accent1_500. It is looked up as a color in
                // the android package through the shared resource-ID cache.
                int resId = ThemeResUtils.getResourceId(context, prefix + colorId, "color", "android");
                if (resId > 0) {
                        try {
                                // Any failure from getColor is swallowed, so a missing resource
                                // and a failing read both return 0, which callers cannot tell
                                // apart from a fully transparent black.
                                value = context.getColor(resId);
                        } catch (Throwable e) {
                        }
                }
                return value;
        }

        // 获取主题颜色
        public static int getThemeAccentColor(Context context) {
                // Only night mode changes the result; in day mode DEFAULT_BLUE is returned
                // whatever the ROM version.
                if (SYSTEM_COLOR_SUPPORTED && SystemUtils.isNightMode(context)) {
                        if (DEFAULT_BLUE_ALT == DEFAULT_BLUE) {
                                // The merged ROM version and OS name are read on every call, and
                                // this method stores neither.
                                float systemVersion = SystemUtils.getMergedRomVersion(context);
                                String os = SystemUtils.getOsName();
                                if (systemVersion > 5f && "vos".equalsIgnoreCase(os)) {
                                        // 版本大于5且为vos时使用第三蓝
                                        return TERTIARY_BLUE;
                                }
                                // Night mode on any other OS, or on version 5 or lower, gives
                                // SECONDARY_BLUE; version 5.0 on "vos" still lands here because
                                // the test is strictly greater than 5.
                                return SECONDARY_BLUE;
                        }
                        return lightenColor(DEFAULT_BLUE);
                }
                return DEFAULT_BLUE;
        }

        /**
         * 检查色阶数组是否有效
         *
         * @param shades 包含色阶的数组
         * @return 数组非空、长度不少于15且第2个元素为白色时返回true
         */
        public static boolean isValidPalette(int[] shades) {
                // The null and length checks run first, so shades[1] is never read from a null or
                // too-short array; a 14-entry array returns false without reading index 1.
                return shades != null && shades.length >= 15 &&
                        shades[1] == Color.WHITE;
        }

        /**
         * Returns true when the device uses its own system palette. Outside overseas builds it
         * always answers false; otherwise it is false only when all five shade-500 colors equal
         * the stored defaults.
         */
        public static boolean isSystemColorCustomized(Context context) {
                if (!SystemUtils.isOverseas()) {
                        return false;
                }
                // Each palette is read only if the previous one matched its default, so the first
                // mismatch stops further lookups. A failed lookup returns 0, which differs from
                // every default and so also counts as customized.
                int accent1Color = getSystemColorById(SHADE_500, context, SYSTEM_ACCENT1_PREFIX);
                if (SYSTEM_ACCENT1_DEFAULT == accent1Color) {
                        int accent2Color = getSystemColorById(SHADE_500, context, SYSTEM_ACCENT2_PREFIX);
                        if (SYSTEM_ACCENT2_DEFAULT == accent2Color) {
                                int accent3Color = getSystemColorById(SHADE_500, context, SYSTEM_ACCENT3_PREFIX);
                                if (SYSTEM_ACCENT3_DEFAULT == accent3Color) {
                                        int neutral1Color = getSystemColorById(SHADE_500, context, SYSTEM_NEUTRAL1_PREFIX);
                                        if (SYSTEM_NEUTRAL1_DEFAULT == neutral1Color) {
                                                int neutral2Color = getSystemColorById(SHADE_500, context, SYSTEM_NEUTRAL2_PREFIX);
                                                if (SYSTEM_NEUTRAL2_DEFAULT == neutral2Color) {
                                                        return false;
                                                }
                                        }
                                }
                        }
                }
                return true;
        }

        /**
         * 应用系统主题颜色
         * <p>
         * 根据当前模式和系统颜色自定义情况，应用合适的系统主题颜色方案
         *
         * @param context          上下文
         * @param mIntelligentMode 为false时使用默认颜色
         * @param iSystemColorOS4  系统颜色回调接口对象，为null时直接返回
         * @param checkMode        -1或其他值：按当前模式选择，1：夜间动态色，2：动态色
         */
        public static void applySystemColorTheme(Context context, boolean mIntelligentMode, ISystemColorRom14 iSystemColorOS4, int checkMode) {
                // With no callback there is nothing to notify, so the method returns without
                // touching the context.
                if (iSystemColorOS4 == null) {
                        return;
                }
                else {
                        try {
                                // A null context and intelligent mode switched off both fall back
                                // to the default colors before any palette lookup is made.
                                if (null == context || !mIntelligentMode) {
                                        iSystemColorOS4.setViewDefaultColor();
                                } else {
                                        // 系统没有定制色立刻返回
                                        if (!isSystemColorCustomized(context)) {
                                                iSystemColorOS4.setViewDefaultColor();
                                                return;
                                        }
                                        // checkMode -1 and any unlisted value both follow the
                                        // current night mode. 1 forces the night dynamic color and
                                        // 2 the day one, so checkMode 2 in night mode still calls
                                        // setMyDynamicColor.
                                        if (checkMode == -1) {
                                                if (SystemUtils.isNightMode(context))
                                                        iSystemColorOS4.setMyDynamicColorNightMode();
                                                else
                                                        iSystemColorOS4.setMyDynamicColor();
                                        } else if (checkMode == 1) {
                                                iSystemColorOS4.setMyDynamicColorNightMode();
                                        } else if (checkMode == 2) {
                                                iSystemColorOS4.setMyDynamicColor();
                                        } else {
                                                if (SystemUtils.isNightMode(context))
                                                        iSystemColorOS4.setMyDynamicColorNightMode();
                                                else
                                                        iSystemColorOS4.setMyDynamicColor();
                                        }
                                }
                        } catch (Throwable e) {
                                // Any Throwable from the lookups or from the callback itself is
                                // logged and followed by setViewDefaultColor, so the callback ends
                                // up in its default state; if that call throws again, the
                                // exception reaches the caller.
                                TorviRiaLog.warnTagged("VThemeIconUtilsEX", e.getMessage() + " , systemColorOS4 : " + (iSystemColorOS4));
                                iSystemColorOS4.setViewDefaultColor();
                        }
                }
        }
}
