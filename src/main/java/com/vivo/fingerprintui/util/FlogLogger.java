/*
 * Connects the app's LogSink interface to a native logger held in FlogRegistry.impl. create must
 * run first: it stores the native instance and registers named buffers, main and event, plus
 * key_data and enrol_data on API 34 and later. The other methods look up a FlogHandle by those
 * names. They call the native side only when FlogRegistry.impl is set and the handle is not -1,
 * and skip the native call otherwise.
 */
package com.vivo.fingerprintui.util;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import app.core.LogSink;
import app.text.StringUtils;
import app.fingerprint.util.FingerprintUtils;
import app.flog.FlogHandle;
import app.flog.FlogRegistry;

import com.vivo.fingerprint.flog.FlogConfig;
import com.vivo.fingerprint.flog.FlogImpl;

import java.util.Objects;

public final class FlogLogger implements LogSink{

    /**
     * Writes str to the enrol_data buffer, which create registers only on API 34 or later. The
     * null check covers the case where getHandle gives no handle.
     */
    @Override
    public final void setTag(String str) {
        FlogHandle h = FlogRegistry.getHandle("enrol_data");
        if (h != null && FlogRegistry.impl != null && h.handle != -1) {
            FlogImpl.printInfo(h.handle, android.os.Process.myPid(), android.os.Process.myTid(),
                    Thread.currentThread().getId(), str);
        }
    }

    @Override
    public final void println(int bufferId, int level, String tag, String filePath, String message) {
        // Buffer id 2 selects the event buffer; every other id, including 0 or negative ids, goes
        // to main.
        final String id = bufferId == 2 ? "event" : "main";
        FlogHandle h = FlogRegistry.getHandle(id);
        // Each level from 2 to 7 is written only when the handle's level is at or below it. For
        // example, with getLevel() of 4, cases 2 and 3 are skipped while 5, 6 and 7 are written.
        switch (level) {
        case 2:
            if (FlogRegistry.impl != null && h.getLevel() <= 2 && h.handle != -1) {
                FlogImpl.printVerbose(h.handle, tag, filePath, android.os.Process.myPid(), android.os.Process.myTid(),
                        Thread.currentThread().getId(), message);
            }
            break;

        case 3:
            {
                int minLevel = h.getLevel();
                if (FlogRegistry.impl != null && minLevel <= 3 && h.handle != -1) {
                    FlogImpl.printDebug(h.handle, tag, filePath, android.os.Process.myPid(), android.os.Process.myTid(),
                            Thread.currentThread().getId(), message);
                }
            }
            break;

        case 4:
            // Level 4 goes through FlogHandle.logInfo, not through a level check and a direct
            // FlogImpl call here.
            h.logInfo(tag, filePath, message);
            break;

        case 5:
            if (FlogRegistry.impl != null && h.getLevel() <= 5 && h.handle != -1) {
                FlogImpl.printWarn(h.handle, tag, filePath, android.os.Process.myPid(), android.os.Process.myTid(),
                        Thread.currentThread().getId(), message);
            }
            break;

        case 6:
            if (FlogRegistry.impl != null && h.getLevel() <= 6 && h.handle != -1) {
                FlogImpl.printError(h.handle, tag, filePath, android.os.Process.myPid(), android.os.Process.myTid(),
                        Thread.currentThread().getId(), message);
            }
            break;

        case 7:
            if (FlogRegistry.impl != null && h.getLevel() <= 7 && h.handle != -1) {
                FlogImpl.printFatal(h.handle, tag, filePath, android.os.Process.myPid(), android.os.Process.myTid(),
                        Thread.currentThread().getId(), message);
            }
            break;

        // Levels outside 2 to 7 are dropped.
        default:
            break;
        }
    }

    /**
     * Reads the level of native handle 0. With no native instance it returns 8, which is above
     * every level println writes.
     */
    @Override
    public final int getMinLevel() {
        FlogImpl i = FlogRegistry.impl;
        if (i != null) return i.getLogLevel(0L);
        return 8;
    }

    /**
     * Applies the same tag and flag to main and then to event. requireNonNull throws for a missing
     * handle before any native check is made.
     */
    @Override
    public final void setCategoryEnabled(String tag, boolean enabled) {
        FlogHandle h = FlogRegistry.getHandle("main");
        Objects.requireNonNull(h);
        if (FlogRegistry.impl != null && h.handle != -1) {
            FlogRegistry.impl.setCacheDir(h.handle, tag, enabled);
        }

        h = FlogRegistry.getHandle("event");
        Objects.requireNonNull(h);
        if (FlogRegistry.impl != null && h.handle != -1) {
            FlogRegistry.impl.setCacheDir(h.handle, tag, enabled);
        }
    }

    /**
     * mode goes to the native side unchanged. The switch only turns it into a readable name for
     * the debug line, and unknown values print as numbers, so 5 becomes "5".
     */
    @Override
    public final void setWrapMode(int mode) {
        final String name;
        switch (mode) {
        case 0: name = "none"; break;
        case 1: name = "android"; break;
        case 2: name = "oem"; break;
        default: name = Integer.toString(mode); break;
        }
        FlogRegistry.getHandle("main").logDebug("F/", "LogImplNative", "setUseAndroidLog(%s)", new Object[] { name });

        final FlogImpl i = FlogRegistry.impl;
        // Applied first to native handle 0 and then to the main handle; the event handle is not
        // changed here.
        if (i != null) i.setConsoleLogOpen(0L, mode);

        final FlogHandle h = FlogRegistry.getHandle("main");
        Objects.requireNonNull(h);
        if (FlogRegistry.impl != null && h.handle != -1) FlogRegistry.impl.setConsoleLogOpen(h.handle, mode);
    }

    /**
     * Sets the same value in both level arguments, on native handle 0 and then on main; the event
     * buffer is not changed here. With no native instance, only an error line is logged for handle
     * 0.
     */
    @Override
    public final void setMinLevel(int level) {
        FlogRegistry.getHandle("main").logDebug("F/", "LogImplNative", "setLevel(%d)", new Object[] { level });

        String message = StringUtils.concat(level, "new log level: ");
        Log.w(FingerprintUtils.addVPrefix("fingerprint.log"), message);

        final FlogImpl i = FlogRegistry.impl;
        if (i != null) i.setLogLevel(0L, level, level);
        else FingerprintUtils.logError("fingerprint.log", "no jni log level support");

        final FlogHandle h = FlogRegistry.getHandle("main");
        Objects.requireNonNull(h);
        if (FlogRegistry.impl != null && h.handle != -1) FlogRegistry.impl.setLogLevel(h.handle, level, level);
    }

    /**
     * Flushes main and then event; requireNonNull throws if a handle was never registered.
     */
    @Override
    public final void flush() {
        FlogHandle h = FlogRegistry.getHandle("main");
        Objects.requireNonNull(h);
        if (FlogRegistry.impl != null && h.handle != -1) {
            FlogRegistry.impl.appenderFlush(h.handle, false);
        }

        h = FlogRegistry.getHandle("event");
        Objects.requireNonNull(h);
        if (FlogRegistry.impl != null && h.handle != -1) {
            FlogRegistry.impl.appenderFlush(h.handle, false);
        }
    }

    /**
     * Writes str untagged to the key_data buffer, which create registers only on API 34 or later.
     * The null check covers a missing handle.
     */
    @Override
    public final void setPrefix(String str) {
        FlogHandle h = FlogRegistry.getHandle("key_data");
        if (h != null && FlogRegistry.impl != null && h.handle != -1) {
            FlogImpl.printInfoUntagged(h.handle, android.os.Process.myPid(), android.os.Process.myTid(),
                    Thread.currentThread().getId(), str);
        }
    }

    /**
     * Returns the native recent-log bytes of the main buffer, or null when there is no native
     * instance or the handle is -1.
     */
    @Override
    public final byte[] getLogBytes() {
        FlogHandle h = FlogRegistry.getHandle("main");
        Objects.requireNonNull(h);
        if (FlogRegistry.impl != null && h.handle != -1) {
            return FlogRegistry.impl.getRecentLog(h.handle);
        }
        return null;
    }

    /**
     * Returns null when FlogImpl.getInstance gives null, and leaves FlogRegistry.impl unset in
     * that case. Otherwise it registers the buffers and returns a new logger. lvl fills both level
     * slots of every config.
     */
    public static FlogLogger create(boolean isDomestic, int lvl, String tempdir, String localdir, String networkdir) {
        // The do/while(false) lets the failure path break out to the final return null.
        do {
            FlogImpl impl = FlogImpl.getInstance();
            if (impl != null)  {
                FlogRegistry.impl = impl;
            } else {
                Log.i("F/LogImplNative", "init flog failed!");
                break;
            }
            // Compression mode is read from a system property. Only 0, 1 and 2 are kept; anything
            // else, including the -1 default, is replaced.
            int zmode = SystemProperties.getInt("persist.sys.fingerprint.logzmode", -1);
            if (zmode < 0 || zmode > 2) {
                // The second operand compares two different literals and is false, so the fallback
                // is 0 when isDomestic is true and 2 otherwise.
                zmode = ((isDomestic || TextUtils.equals("overseas", "indian")) ? 0 : 2);
            }
            // Upper bound for the compression level by mode: 22 for mode 2, 9 for mode 1, 0 for
            // mode 0.
            final int maxzlevel;
            if (zmode == 2) maxzlevel = 22;
            else if (zmode == 1) maxzlevel = 9;
            else maxzlevel = 0;
            int zlevel = SystemProperties.getInt("persist.sys.fingerprint.logzlevel", -1);
            if (zlevel < 0 || zlevel > maxzlevel) {
                // The fallback is 3, clamped to the bound, or 0 in mode 0. For example, logzlevel
                // 15 in mode 1 exceeds 9 and becomes 3.
                zlevel = Math.max(0, Math.min(maxzlevel, zmode == 0 ? 0 : 3));
            }
            // Cache size is 262144 when isDomestic is true and 1048576 otherwise. The event buffer
            // below gets an eighth of it, 32768 or 131072.
            final int cachesize = isDomestic ? 262144 : 1048576;
            Log.i("F/LogImplNative", String.format("logLevel:%d, compressMode:%d, compressLevel:%d, cacheSize:%d", lvl, zmode, zlevel, cachesize));
            FlogConfig cfg = FlogConfig.create(lvl, lvl, zmode, zlevel, tempdir, localdir, "main", 1, cachesize);
            // main is flagged as the default buffer, with console type 1 and unbuffered output.
            cfg.isDefault = true;
            cfg.consoleLogType = 1;
            cfg.onlyBuffered = false;
            cfg.debugFlags = SystemProperties.getInt("persist.sys.fingerprint.logflags", 0);
            FlogRegistry.register(cfg);

            // The same config object is changed and registered again as event. So event keeps
            // main's levels, directories and other create arguments, and overrides only the fields
            // set here.
            cfg.namePrefix = "event";
            cfg.cacheSize = cachesize / 8;
            cfg.isDefault = false;
            cfg.consoleLogType = 0;
            cfg.onlyBuffered = true;
            cfg.compressMode = 1;
            cfg.compressLevel = 9;
            FlogHandle eventHandle = FlogRegistry.register(cfg);
            // Console output is turned off for the event handle right after it is registered.
            if (FlogRegistry.impl != null && eventHandle.handle != -1) {
                FlogRegistry.impl.setConsoleLogOpen(eventHandle.handle, 0);
            }

            // key_data and enrol_data are registered only here, so setPrefix and setTag depend on
            // this branch.
            if (DeviceUtils.isApi34Plus) {
                // Both extra buffers use networkdir and compression mode 1 at level 9, and write
                // only the log body.
                cfg = FlogConfig.create(lvl, lvl, 1, 9, networkdir, localdir, "key_data", 30, cachesize);
                cfg.onlyLogBody = true;
                FlogHandle keyDataHandle = FlogRegistry.register(cfg);
                // key_data keeps at most 3 files and an alive time of 30 * 86400. enrol_data below
                // keeps 2 files and 300 * 86400.
                if (FlogRegistry.impl != null && keyDataHandle.handle != -1) {
                    FlogRegistry.impl.setMaxFileCount(keyDataHandle.handle, 3);
                }
                if (FlogRegistry.impl != null && keyDataHandle.handle != -1) {
                    FlogRegistry.impl.setMaxAliveTime(keyDataHandle.handle, 30 * 86400);
                }

                cfg = FlogConfig.create(lvl, lvl, 1, 9, networkdir, localdir, "enrol_data", 300, cachesize);
                cfg.onlyLogBody = true;
                FlogHandle enrolDataHandle = FlogRegistry.register(cfg);
                if (FlogRegistry.impl != null && enrolDataHandle.handle != -1) {
                    FlogRegistry.impl.setMaxFileCount(enrolDataHandle.handle, 2);
                }
                if (FlogRegistry.impl != null && enrolDataHandle.handle != -1) {
                    FlogRegistry.impl.setMaxAliveTime(enrolDataHandle.handle, 300 * 86400);
                }
            }
        return new FlogLogger();
        } while (false);
        return null;
    }
}
