/*
 * Chooses and configures the process-wide log sink. The constructor tries to build a FlogLogger
 * when the useflog property allows it. It falls back to LogcatSink when that property is off or
 * creation returns null, then publishes the result in AppLog.sink. Log level, wrap mode and output
 * directory come from debug flags and isLogEnabled, both at construction and again in
 * applyLogConfig, which works on the shared instance. Directory helpers resolve paths under the
 * app data dir or, when ftPanel is set, under a per-user shared directory, creating them with
 * group-writable permissions.
 */
package com.vivo.fingerprintui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.FileUtils;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import app.fingerprint.util.FingerprintUtils;
import app.fingerprint.ui.FingerprintDebugFlags;
import app.core.AppLog;
import app.core.LogSink;
import app.core.LogcatSink;

import com.vivo.fingerprint.internal.util.InternalUtils;

import java.io.File;
import java.util.Locale;

public final class LogUtil {

    /**
     * Shared instance read by setLogLevel and applyLogConfig; both dereference it, so it must hold
     * a constructed LogUtil before either is called.
     */
    public static volatile LogUtil instance;

    /**
     * Read once in the static block below; it is true when the property is unset.
     */
    public static final boolean useFlog;
    public LogSink logImpl;

    public LogUtil(Context context) {
        if (useFlog) {
            // ftPanel both moves logDir to the shared location and raises verbosity.
            final boolean ftPanel = LogUtil.isLogEnabled();
            final String logDir = getLogDir(context, ftPanel);
            // plainDir ignores ftPanel and always stays under the app cache, while cryptDir is
            // <filesDir>/log because a null nested argument adds no third level.
            final String plainDir = getLogDir(context, false);
            final String cryptDir = joinPath(context.getFilesDir().getPath(), "log", null);
            final boolean increase = FingerprintDebugFlags.debuggable || InternalUtils.IS_DEBUGGABLE
                    || DeviceUtils.debuggable || ftPanel;
            // VERBOSE when any debug flag or ftPanel is set; otherwise the level is picked by
            // IS_DEBUGGABLE.
            final int initLevel = increase ? Log.VERBOSE
                    : InternalUtils.IS_DEBUGGABLE ? Log.INFO : Log.DEBUG;

            final long startTime = SystemClock.uptimeMillis();
            final FlogLogger flogLogger = FlogLogger.create(
                    ((ActivityManager) context.getSystemService(
                            Context.ACTIVITY_SERVICE)).isLowRamDevice(),
                    initLevel,
                    logDir, cryptDir, plainDir);
            logImpl = flogLogger;

            // create may return null; the logcat fallback below then takes over, so logImpl is
            // never left null.
            if (logImpl != null) {
                logInfo("LogUtil", "use flog impl...");
                logImpl.setMinLevel(increase ? Log.VERBOSE
                        : InternalUtils.IS_DEBUGGABLE ? Log.INFO : Log.DEBUG);
                // Wrap mode is 1 when any debug flag is set, 2 when only ftPanel is set, and 0
                // otherwise; applyLogConfig repeats this rule.
                logImpl.setWrapMode(FingerprintDebugFlags.debuggable || InternalUtils.IS_DEBUGGABLE || DeviceUtils.debuggable
                        ? 1 : ftPanel ? 2 : 0);
                flogLogger.println(1, 3, null, "LogUtil",
                        "log init cost " + (SystemClock.uptimeMillis() - startTime) + "ms");
            } else {
                logInfo("LogUtil", "flog init failed!");
            }
        }
        // Reached with a null logImpl both when useFlog is false and when FlogLogger creation
        // returned null.
        if (logImpl == null) {
            logInfo("LogUtil", "use default log impl...");
            logImpl = new LogcatSink();
        }
        // Assigned only after the choice is final, so AppLog.sink never receives null here.
        AppLog.sink = logImpl;
    }

    /**
     * 0775 gives rwxrwxr-x, and the -1 uid and gid leave ownership as it is. Returns true only
     * when the call reports 0, and false after a SecurityException.
     */
    public static boolean setDirPermissions(final String path) {
        try {
            return FileUtils.setPermissions(path, 0775, -1, -1) == 0;
        } catch (SecurityException e) {
            FingerprintUtils.logWarning("LogUtil", "set dir permissions failed!", e);
        }
        return false;
    }

    /**
     * Despite its name, this changes only the sink's wrap mode, using the same 0, 1 and 2 values
     * as the constructor.
     */
    public static void setLogLevel(final int mode) {
        if (instance.logImpl != null) {
            instance.logImpl.setWrapMode(mode);
        }
    }

    /**
     * Permissions are applied only when this call itself created the directory. An existing
     * directory is left as it is, and the path is returned either way, even if creation failed.
     */
    public static String getLogDir(Context context, final boolean ftPanel) {
        final String dir = getDirPath(context, "log", ftPanel);
        try {
            final File flogDir = new File(dir);
            if (!flogDir.exists() && flogDir.mkdirs()) {
                // let all users read the new dir and its parent, and owner and group write them
                setDirPermissions(flogDir.getPath());
                setDirPermissions(flogDir.getParent());
            }
        } catch (SecurityException e) {
            FingerprintUtils.logWarning("LogUtil", "can't makeDirs", e);
        }
        return dir;
    }

    /**
     * Recomputes level and wrap mode with the constructor's rules, then passes the directory for
     * the new ftPanel value to setCategoryEnabled, so a changed ftPanel switches between the app
     * cache path and the shared path.
     */
    public static void applyLogConfig(Context context, final boolean ftPanel) {
        final LogUtil current = instance;
        final boolean increase = FingerprintDebugFlags.debuggable || InternalUtils.IS_DEBUGGABLE
                || DeviceUtils.debuggable || ftPanel;
        final LogSink sink = current.logImpl;
        sink.setMinLevel(increase ? Log.VERBOSE
                : InternalUtils.IS_DEBUGGABLE ? Log.INFO : Log.DEBUG);
        sink.setWrapMode(FingerprintDebugFlags.debuggable || InternalUtils.IS_DEBUGGABLE || DeviceUtils.debuggable
                ? 1 : ftPanel ? 2 : 0);
        if (instance.logImpl != null) {
            final String logDir = LogUtil.getLogDir(context, ftPanel);
            LogUtil.logInfo("LogUtil", "set cache dir to " + logDir);
            instance.logImpl.setCategoryEnabled(logDir, ftPanel);
        }
    }

    public static String getDirPath(Context context, final String dir, final boolean ftPanel) {
        // Default result: data dir /d and dir "log" give /d/cache/log, and a null dir gives
        // /d/cache.
        String cacheDir = joinPath(context.getDataDir().getAbsolutePath(), "cache", dir);
        if (ftPanel) {
            String sharedDir = null;
            try {
                final File flogDir = new File("/data/bbklog", "fingerprintui");
                // mkdirs returns false when the directory already exists, which only skips the log
                // line; permissions are reapplied on every call.
                if (flogDir.mkdirs()) {
                    logInfo("LogUtil", "shared dir has been created");
                }
                if (!setDirPermissions(flogDir.toString())) {
                    logInfo("LogUtil", "shared dir permission set failed");
                }
                sharedDir = flogDir.getAbsolutePath();
            } catch (SecurityException e) {
                // After a failure sharedDir stays null, so the app cache path is returned.
                Log.w("LogUtil", "can't create shared dir", e);
            }
            if (sharedDir != null) {
                // one subdirectory per user
                final String user = Integer.toString(context.getUserId());
                // For example, user 10 and dir "log" give /data/bbklog/fingerprintui/10/log, while
                // a null dir uses the shared root itself, without the user level.
                cacheDir = dir == null ? sharedDir : joinPath(sharedDir, user, dir);
            }
        }
        return cacheDir;
    }

    /**
     * A null or empty nested yields just parent/child.
     */
    public static String joinPath(
            final String parent,
            final String child, final String nested) {
        final File dir = new File(parent, child);
        return TextUtils.isEmpty(nested) ? dir.getAbsolutePath() :
                new File(dir, nested).getAbsolutePath();
    }

    /**
     * Writes straight to Log.i under an "F/" tag prefix, bypassing the sink, so the constructor
     * can log before AppLog.sink is set. Because fmt goes through String.format, a literal percent
     * sign must be doubled.
     */
    public static void logInfo(String TAG, String fmt, Object... args) {
        Log.i("F/".concat(TAG), String.format(fmt, args));
    }

    /**
     * True when the logger status property equals 2 or either boolean property is true; all three
     * read as off when unset.
     */
    public static boolean isLogEnabled() {
        return SystemProperties.getInt("persist.fp.logger.status", 0) == 2
                || SystemProperties.getBoolean("persist.sys.log.ctrl", false)
                || SystemProperties.getBoolean("persist.sys.vivolog.state", false);
    }

    /**
     * Formats as versionName(longVersionCode), e.g. "3.1(301)", and Locale.ENGLISH keeps the
     * digits ASCII whatever the device locale. Returns "Unknown" when the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return String.format(Locale.ENGLISH, "%s(%d)",
                    info.versionName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return "Unknown";
    }

    static {
        useFlog = SystemProperties.getBoolean("persist.sys.fingerprint.useflog", true);
    }
}
