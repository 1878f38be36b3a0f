/*
 * Wraps android.util.Log with a "TorviRia" tag family. Debug-level calls print only when the
 * com.torviria.debug property is 1, while info, warn and error calls always print. Each level
 * method calls logBuildConfigs before writing. On its first call in a debug-enabled process,
 * logBuildConfigs prints the LOG_TAG field of a fixed list of BuildConfig classes, and it never
 * runs again. Untagged variants prefix the message with the calling class and method, read from
 * the thread's stack trace. Log-based tags pass through FingerprintUtils.addVPrefix, while
 * warnings go through FingerprintUtils.logError.
 */
package app.util;

import app.text.StringUtils;

import app.fingerprint.util.FingerprintUtils;

import app.density.SystemUtils;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * OriginUI日志工具类
 * <p>
 * 提供统一的日志输出功能，支持不同级别的日志输出
 * 包括debug、info、warn和error等级别的日志
 * 
 * @see #DEBUG_ENABLED 日志调试开关
 * @see #logBuildConfigs() 日志构建配置
 */
public abstract class TorviRiaLog {
    /**
     * 调试模式开关
     * <p>
     * 属性 com.torviria.debug 为1时开启
     */
    public static final boolean DEBUG_ENABLED = SystemUtils.getSystemPropertyInt(0, "com.torviria.debug") == 1;

    /**
     * 日志构建版本信息控制标识
     * <p>
     * 该标识用于控制只允许打印一次日志构建信息，避免重复打印
     */
    public static boolean buildInfoLogged = false;

    /**
     * 日志输出方法
     * <p>
     * 仅在DEBUG_ENABLED为true时输出调试日志。
     * 日志内容包括调用类名、方法名和传入的消息内容。
     *
     * @param msg 需要输出的日志消息内容
     */
    public static void debug(String msg){
        if (DEBUG_ENABLED){
            logBuildConfigs();
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Index 3 is taken as the caller of debug, after the frames the runtime places for
            // getStackTrace and for this method; calling debug through another helper would report
            // that helper instead.
            StackTraceElement stackTraceElement = stackTrace[3];
            // The message ends up shaped like "Foo#bar--> text".
            msg = StringUtils.concat(stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "-->" + " ", msg);
            Log.d(FingerprintUtils.addVPrefix("TorviRia"), msg);
        }
    }

    /**
     * 输出调试级别的日志信息
     * <p>
     * 该方法仅在调试模式开启时输出日志。
     * 日志标签会自动添加"TorviRia/"前缀。
     * 
     * @param tag 日志标签，用于标识日志来源
     * @param msg 需要输出的日志消息内容
     */
    public static void debugTagged(String tag, String msg){
        if (DEBUG_ENABLED){
            logBuildConfigs();
            // The tag becomes "TorviRia/" plus the caller's tag before the prefix is added, so tag
            // "ReflectionUtils" gives TorviRia/ReflectionUtils.
            Log.d(FingerprintUtils.addVPrefix("TorviRia/" + tag), msg);
        }
    }

    /**
     * 输出警告级别的日志
     * <p>
     * 该方法始终输出日志，不受调试模式开关影响。
     * 日志标签为"TorviRia"，内容带有调用类名和方法名。
     *
     * @param msg 警告消息内容
     */
    public static void warn(String msg){
        logBuildConfigs();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // The same frame rule as in debug applies: index 3 must be the method that called warn.
        StackTraceElement stackTraceElement = stackTrace[3];
        msg = stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "-->" + " " + msg;
        FingerprintUtils.logError("TorviRia", msg);
    }

    /**
     * 输出带标签的警告级别日志
     * <p>
     * 该方法用于输出警告级别的日志消息，始终输出日志，不受调试模式开关影响。
     * 日志标签格式为："TorviRia/标签名"
     *
     * @param tag 日志标签，用于标识日志来源
     * @param msg 警告消息内容
     */
    public static void warnTagged(String tag, String msg){
        logBuildConfigs();
        // Unlike the Log-based methods, the tag here is not passed through addVPrefix.
        FingerprintUtils.logError("TorviRia/".concat(tag), msg);
    }

    /**
     * 记录错误日志
     * <p>
     * 该方法用于输出错误级别的日志信息，包括标签、错误消息和异常对象。
     * 在输出日志前会先调用logBuildConfigs方法记录构建配置信息。
     *
     * @param tag 日志标签，用于标识日志来源
     * @param msg 错误消息描述
     * @param e   异常对象，用于捕获详细的错误堆栈信息
     */
    public static void error(String tag, String msg, Exception e){
        logBuildConfigs();
        // Passing e lets Log.e append the exception's stack trace after msg.
        Log.e(FingerprintUtils.addVPrefix("TorviRia/".concat(tag)), msg, e);
    }

    /**
     * 输出信息级别的日志
     * <p>
     * 该方法产生OriginUI标签的信息级别日志，包含类名、方法名和传入的消息内容。
     * 日志内容格式为：类名#方法名--> 消息内容
     *
     * @param msg 需要输出的日志消息内容
     */
    public static void info(String msg){
        logBuildConfigs();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement stackTraceElement = stackTrace[3];
        msg = StringUtils.concat(stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "-->" + " ", msg);
        Log.i(FingerprintUtils.addVPrefix("TorviRia"), msg);
    }

    /**
     * 输出带标签的信息级别日志
     * <p>
     * 该方法始终输出日志，日志标签格式为："TorviRia/标签名"
     *
     * @param tag 日志标签，用于标识日志来源
     * @param msg 需要输出的日志消息内容
     */
    public static void infoTagged(String tag, String msg){
        logBuildConfigs();
        Log.i(FingerprintUtils.addVPrefix("TorviRia/".concat(tag)), msg);
    }

    /**
     * 输出指定类（或其父类）LOG_TAG字段的值作为aar版本信息
     *
     * @param pkgName 类的完整名称
     */
    public static void logBuildConfigVersion(String pkgName) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("aar version: ");
            // version stays null when the class or field cannot be found, and StringBuilder.append
            // then writes the text "null", so a missing module still produces a line.
            Object version = null;

            Class<?> cur = null;
            try {
                // 如果找不到，会抛异常
                cur = Class.forName(pkgName);
                Field field = null;
                // 沿父类查找LOG_TAG字段
                while (cur != Object.class) {
                    try {
                        field = cur.getDeclaredField("LOG_TAG");
                    } catch (Exception ignore) {
                        cur = cur.getSuperclass();
                        continue;
                    }
                    break;
                }
                field.setAccessible(true);
                version = field.get(null);

            } catch (Exception ignore) {
            }

            stringBuilder.append(version);
            String factory = stringBuilder.toString();
            Log.d(FingerprintUtils.addVPrefix("TorviRiaWidget"), factory);
        } catch (Exception e) {
            // Any failure while building or writing the line is reported as an error instead of
            // propagating to the logging call that triggered it.
            FingerprintUtils.logError("TorviRiaWidget", "error = " + e);
        }
    }

    /**
     * 记录构建配置信息的日志方法
     * <p>
     * 该方法用于输出OriginUI模块的构建配置信息日志，只打印一次。
     * 仅在调试模式开启时生效，包含所有相关组件的版本信息。
     */
    public static void logBuildConfigs() {
        if (buildInfoLogged || !DEBUG_ENABLED) {
            return;
        }
        // The flag is set before the list is walked, so the version lines appear at most once per
        // process even though every logging call reaches this method. logBuildConfigVersion writes
        // through Log directly and never loops back into this method.
        buildInfoLogged = true;
        // Each entry is resolved by class name, and a class absent from the app produces an "aar
        // version: null" line rather than a failure.
        logBuildConfigVersion("com.torviria.core.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.responsive.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.button.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.selection.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.vclickdrawable.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.components.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.edittext.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.edittextlayout.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.drawable.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.navigation.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.sidenavigation.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.vlinearmenu.BuildConfig");
        logBuildConfigVersion("androidx.preference.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.vbadgedrawable.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.components.indexbar.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.listitem.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.pageindicator.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.recyclerview.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.scrollbar.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.vgearseekbar.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.recommend.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.sideslip.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.timepicker.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.tipscard.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.launchersplash.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.about.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.blank.BuildConfig");
        logBuildConfigVersion("com.vivo.privacycompliance.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.address.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.dialog.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.popup.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.sheet.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.snackbar.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.spinner.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.tipspopupwindow.BuildConfig");
        logBuildConfigVersion("com.vivo.widget.hover.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.guide.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.vcoordinatorlayout.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.vholdinglayout.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.search.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.tabs.BuildConfig");
        logBuildConfigVersion("com.torviria.widget.toolbar.BuildConfig");
    }
}
