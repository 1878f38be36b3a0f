/*
 * Looks up Android resource IDs by name through a process-wide map cache and decides whether the
 * app should follow the system's whole-theme style. isGlobalThemeWhole runs its checks in order.
 * It stops on overseas builds and in night mode, then reads the app's manifest meta-data flag once
 * and keeps the answer in static fields. Finally it works out whether the current user is the
 * XSpace user, storing that answer in SystemUtils fields, and uses it to choose which user's
 * theme_style setting to read.
 */
package app.util;

import app.text.StringUtils;

import app.density.SystemUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 主题资源工具类
 * 
 * 该类用于获取和缓存主题相关的资源ID，
 * 并支持检测是否为整体全局主题风格。
 * 
 * @see TorviRiaLog
 * @see SystemUtils
 */
public abstract class ThemeResUtils {
    /**
     * 资源ID缓存
     * 
     * 用于存储已查询过的资源ID，避免重复调用资源系统查询
     */
    public static final HashMap RESOURCE_ID_CACHE = new HashMap();

    /**
     * 是否适配全局主题
     */
    public static boolean globalThemeAdapted = false;

    /**
     * 是否已检查过全局主题适配
     */
    public static boolean globalThemeChecked = false;

    /**
     * 获取资源ID
     * <p>
     * 根据资源名称、类型和包名获取资源ID，包含缓存机制
     *
     * @param context 上下文对象
     * @param name 资源名称
     * @param defType 资源类型，如"drawable"、"string"等
     * @param defPackage 资源包名
     * @return 资源ID，如果未找到则返回0
     */
    public static int getResourceId(Context context, String name, String defType, String defPackage) {
        // 上下文为空或资源名称为空，直接返回0
        if (context == null || TextUtils.isEmpty(name)) return 0;
        
        // 构建缓存键
        StringBuilder stringBuilder = StringUtils.builderOf(name, defType, defPackage);
        
        // Only positive IDs are stored, so a name that does not exist goes through getIdentifier
        // again on every call. The key does not include the context, so the first context to
        // resolve a name fixes the ID for all later callers.
        int resId;
        if (RESOURCE_ID_CACHE.containsKey(stringBuilder.toString())) {
            // 缓存命中，直接返回缓存的资源ID
            resId = (Integer) RESOURCE_ID_CACHE.get(stringBuilder.toString());
        } else {
            // 缓存未命中，查询资源系统
            resId = context.getResources().getIdentifier(name, defType, defPackage);
            // 如果资源ID有效，添加到缓存
            if (resId > 0) {
                RESOURCE_ID_CACHE.put(stringBuilder.toString(), resId);
            }
        }
        
        // 清空StringBuilder
        stringBuilder.setLength(0);

        // Returns 0 both when the context or name is empty and when getIdentifier finds nothing.
        return resId;
    }

    /**
     * 判断是否为整体全局主题风格
     * <p>
     * 需要同时满足以下条件才返回true：
     * 1. SystemUtils.isOverseas()与SystemUtils.isNightMode(context)均为false
     * 2. 应用在meta-data中声明了"torviria.version.globaltheme"为true
     * 3. 系统设置theme_style为"whole"（当前用户为XSpace用户时读取用户0的设置）
     *
     * @param context 上下文对象
     * @return 是整体全局主题返回true，否则返回false
     */
    public static boolean isGlobalThemeWhole(Context context) {
        // Overseas builds and night mode end the check before any meta-data or settings are read.
        if (SystemUtils.isOverseas()) {
            return false;
        }
        // 读取默认主题色（结果未使用）
        int defaultColor = ColorResUtils.DEFAULT_BLUE;
        if (SystemUtils.isNightMode(context)) {
            return false;
        }

        // 使用静态变量缓存检测结果，避免重复检测
        boolean adaptedGlobalTheme;
        if (globalThemeChecked) {
            adaptedGlobalTheme = globalThemeAdapted;
        } else {
            // The checked flag is set before the lookup, so a failed lookup is not retried and
            // globalThemeAdapted keeps its false default for the life of the process.
            globalThemeChecked = true;
            try {
                // 获取应用的元数据
                BaseBundle appMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (appMetaData != null) {
                    // 检查元数据中是否包含全局主题适配标记
                    Object metaData = appMetaData.get("torviria.version.globaltheme");
                    if (metaData != null) {
                        // A non-Boolean meta-data value throws ClassCastException here, which the
                        // catch below logs. Only a true value is ever written, so the flag cannot
                        // be turned back to false.
                        boolean adapted = (boolean) metaData;
                        if (adapted) {
                            globalThemeAdapted = adapted;
                        }
                    }
                }
            } catch (Exception e) {
                TorviRiaLog.error("VGlobalThemeUtils", "isAdaptedGlobalTheme error = ", e);
            }
            TorviRiaLog.info("init isAdaptedGlobalTheme : " + globalThemeAdapted + " , : vcore_ex_5.1.1.4");
            adaptedGlobalTheme = globalThemeAdapted;
        }

        if (adaptedGlobalTheme) {
            Class<?> userHandleClass = UserHandle.class;
            // 判断当前用户是否为XSpace用户，结果缓存在SystemUtils中
            boolean privacyFileManager;
            // Whether the user is the XSpace user is worked out once per process and then read
            // back from SystemUtils.
            if (SystemUtils.privacyFileManagerChecked) {
                TorviRiaLog.debugTagged("VVXSpaceUtils", "isPrivacyFileManager:" + SystemUtils.privacyFileManager);
                privacyFileManager = SystemUtils.privacyFileManager;
            } else {
                Integer userId;
                try {
                    if (SystemUtils.myUserIdMethod == null) {
                        // The reflected myUserId method is stored in SystemUtils so later calls
                        // skip the lookup; it is static, hence the null receiver.
                        SystemUtils.myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId", (Class<?>[]) null);
                    }
                    SystemUtils.myUserIdMethod.setAccessible(true);
                    Object result = SystemUtils.myUserIdMethod.invoke(null, (Object[]) null);
                    if (result instanceof Integer) {
                        userId = (Integer) result;
                    } else {
                        userId = null;
                    }
                } catch (Exception e) {
                    TorviRiaLog.error("VVXSpaceUtils", "getUserId error = ", e);
                    userId = null;
                }
                TorviRiaLog.debugTagged("VVXSpaceUtils", "getCurrentUserId:" + userId);
                // A missing or non-Integer result becomes -1, which triggers the uid-based
                // fallback.
                int currentUserId = userId != null ? userId : -1;
                if (currentUserId == -1) {
                    // 无法反射获取时由uid推算用户ID
                    currentUserId = Math.max(context.getApplicationInfo().uid / 100000, 0);
                    TorviRiaLog.infoTagged("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:" + currentUserId);
                } else {
                    TorviRiaLog.infoTagged("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:" + currentUserId);
                }

                int xSpaceUserId;
                if (SystemUtils.xSpaceUserIdCached) {
                    TorviRiaLog.debugTagged("VVXSpaceUtils", "getXSpaceUserId:" + SystemUtils.xSpaceUserId);
                    xSpaceUserId = SystemUtils.xSpaceUserId;
                } else {
                    xSpaceUserId = -1;
                    try {
                        // 沿父类查找XSPACE_USER_ID字段
                        Class<?> cur = userHandleClass;
                        Field field = null;
                        // The loop climbs from UserHandle through its superclasses until the field
                        // is found or Object is reached. field stays null when no class declares
                        // it, which leaves xSpaceUserId at -1.
                        while (cur != Object.class) {
                            try {
                                field = cur.getDeclaredField("XSPACE_USER_ID");
                            } catch (Exception ignore) {
                                cur = cur.getSuperclass();
                                continue;
                            }
                            break;
                        }
                        if (field != null) {
                            field.setAccessible(true);
                            // The field is static, so it is read with a null receiver.
                            xSpaceUserId = (Integer) field.get(null);
                        }
                    } catch (Exception e) {
                        TorviRiaLog.warnTagged("VVXSpaceUtils", "getXSpaceUserId error:" + e.getMessage());
                    }
                    if (SystemUtils.xSpaceUserId != -1) {
                        SystemUtils.xSpaceUserIdCached = true;
                        SystemUtils.xSpaceUserId = xSpaceUserId;
                    }
                    TorviRiaLog.debugTagged("VVXSpaceUtils", "getXSpaceUserId:" + SystemUtils.xSpaceUserId);
                }
                // An unresolved XSpace ID of -1 matches only when currentUserId is also -1, which
                // the uid fallback above rules out.
                SystemUtils.privacyFileManager = currentUserId == xSpaceUserId;
                SystemUtils.privacyFileManagerChecked = true;
                TorviRiaLog.debugTagged("VVXSpaceUtils", "isPrivacyFileManager:" + SystemUtils.privacyFileManager);
                privacyFileManager = SystemUtils.privacyFileManager;
            }

            // 当前主题设置为"whole"时返回true
            String themeStyle = privacyFileManager
                    ? Settings.System.getStringForUser(context.getContentResolver(), "theme_style", 0)
                    : Settings.System.getString(context.getContentResolver(), "theme_style");
            // For the XSpace user, user 0's setting is read; otherwise the current user's is. A
            // missing setting gives null, which is not "whole", so the method returns false.
            return "whole".equals(themeStyle);
        }
        return false;
    }
}
