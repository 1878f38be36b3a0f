/*
 * Static helpers for byte sizes and durations as text, size strings with binary suffixes, looper
 * and handler choice through the Dependency registry, and one-way reporting of performance data.
 * The text and parsing helpers depend only on their input. reportPerfData keeps its binder state
 * in the shared GatherServerHolder connection. The first lookup may block while it waits for the
 * service, and later calls reuse the cached server.
 */
package com.vivo.fingerprintui.util;

import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.fingerprintui.Dependency;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ThreadHandler;
import gather.GatherServerFinder;
import app.keyguard.bridge.Label;
import perf.GatherServerConnection;
import perf.GatherServerHolder;
import perf.GatherServerProxy;
import perf.IGatherServer;
import perf.PerfData;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommonUtils {


    /**
     * Zero and negative sizes give "0 Byte". Exact KiB multiples print as integers, so 2048 gives
     * "2 KiB" while 1536 gives "1.50 KiB". MiB and GiB values are rounded to one decimal, then
     * printed with two, so 1572864 gives "1.50 MiB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes <= 0) {
            return "0 Byte";
        }
        double kb = 1024;
        double mb = 1024 * 1024;
        double gb = 1024 * 1024 * 1024;
        // 2^40 exceeds int, so this product starts from a long literal. The smaller products still
        // fit in int.
        double tb = 1024L * 1024 * 1024 * 1024;
        if (bytes < kb) {
            return String.format(Locale.ENGLISH, "%s Bytes", bytes);
        } else if (bytes < mb) {
            if (bytes % kb == 0) {
                return String.format(Locale.ENGLISH, "%s KiB", bytes / 1024L);
            } else {
                return String.format(Locale.ENGLISH, "%.2f KiB", bytes / kb);
            }
        } else if (bytes < gb) {
            return String.format(Locale.ENGLISH, "%.2f MiB", Math.round((bytes / mb) * 10) / 10.0);
        } else if (bytes < tb) {
            return String.format(Locale.ENGLISH, "%.2f GiB", Math.round((bytes / gb) * 10) / 10.0);
        } else {
            return String.format(Locale.ENGLISH, "%.4f Tib",
                    Math.round((bytes / tb) * 1000) / 1000.0);
        }
    }


    /**
     * Builds a handler on the looper chosen by getHandlerLooper, so both follow the same
     * DeviceUtils.alwaysTrue switch.
     */
    public static ThreadHandler createHandler(Handler.Callback callback) {
        return new ThreadHandler(getHandlerLooper(), callback);
    }


    /**
     * The flag picks the foreground looper from Dependency when set and the background looper
     * otherwise. getHandlerLooper picks the main looper versus the foreground looper.
     */
    public static ThreadHandler createDispatchHandler(Handler.Callback callback) {
        if (DeviceUtils.alwaysTrue) {
            Label label = Dependency.fgLooper;
            Dependency dependency = Dependency.instance;
            Looper looper = (Looper) dependency.getDependency(label);
            return new ThreadHandler(looper, callback);
        } else {
            Label label = Dependency.bgLooper;
            Dependency dependency = Dependency.instance;
            Looper looper = (Looper) dependency.getDependency(label);
            return new ThreadHandler(looper, callback);
        }
    }


    /**
     * Adding half a unit before the integer division rounds to the nearest unit. 5,400,000 ms
     * gives (5,400,000 + 1,800,000) / 3,600,000 = 2 hours. 59,999 ms stays under a minute and
     * gives (59,999 + 500) / 1000 = 60 seconds.
     */
    public static String formatDuration(long timeMillis) {
        MeasureFormat mf = MeasureFormat.getInstance(Locale.ENGLISH, MeasureFormat.FormatWidth.WIDE);
        if (timeMillis >= 3600000) {
            return mf.format(new Measure((int) ((timeMillis + 1800000) / 3600000), MeasureUnit.HOUR));
        } else if (timeMillis >= 60000) {
            return mf.format(new Measure((int) ((timeMillis + 30000) / 60000), MeasureUnit.MINUTE));
        } else {
            return mf.format(new Measure((int) ((timeMillis + 500) / 1000), MeasureUnit.SECOND));
        }
    }


    public static Looper getHandlerLooper() {
        Looper looper = null;
        if (DeviceUtils.alwaysTrue) {
            looper = Looper.getMainLooper();
        } else {
            Label label = Dependency.fgLooper;
            Dependency dependency = Dependency.instance;
            looper = (Looper) dependency.getDependency(label);
        }
        return looper;
    }


    /**
     * Accepts digits plus at most one letter. Anything else, or empty input, gives -1.
     */
    public static long parseSize(String sizeStr) {
        long mulBase = 1L;
        long parsedSize = -1;
        if (!TextUtils.isEmpty(sizeStr)) {
            Matcher matcher = Pattern.compile("^([0-9]+)([a-zA-Z]?)$").matcher(sizeStr);
            if (matcher.find()) {
                String digitalsValue = matcher.group(1);
                String postfixChar = matcher.group(2).toLowerCase(Locale.ROOT);
                // The suffix index sets the power of 1024: "4k" gives index 1, shift 10, so 4096,
                // and "2m" gives 2 × 2^20. No suffix or an unknown letter gives a multiplier of 1.
                int mulIndex = "bkmgtpe".indexOf(postfixChar);
                int mulScale = Math.max(mulIndex, 0) * 10;
                mulBase = 1L << mulScale;
                int value = FileIoUtils.parseIntOrDefault(-1, digitalsValue);
                // Digits that overflow int come back as the -1 default, so the result stays -1.
                if (value != -1) {
                    parsedSize = value * mulBase;
                }
            }
        }
        return parsedSize;
    }

    public static void reportPerfData(Object... values) {
        GatherServerConnection connection = GatherServerHolder.instance;
        IGatherServer server;
        if (connection.server != null) {
            server = connection.server;
        } else {
            IBinder binder;
            // Only the first lookup polls. It makes 21 attempts with 20 pauses of 200 ms, so it
            // can block the caller for about 4 seconds. After that, checked is set even on
            // failure, and later calls try once without waiting.
            if (!connection.checked) {
                // Wait for the gather service, retrying up to 20 times
                int retryCount = 0;
                while (true) {
                    binder = GatherServerFinder.getInstance().findBinder();
                    if (binder != null) {
                        if (retryCount > 0) {
                            Log.e("SuperProcessSdk", "check data_gather_server successed, has retried count=" + retryCount);
                        }
                        connection.checked = true;
                        break;
                    }
                    Log.e("SuperProcessSdk", "check data_gather_server failed, retried count=" + retryCount);
                    if (++retryCount > 20) {
                        connection.checked = true;
                        Log.e("SuperProcessSdk", "check data_gather_server finally failed, retried count=" + retryCount);
                        break;
                    }
                    SystemClock.sleep(200L);
                }
            } else {
                binder = GatherServerFinder.getInstance().findBinder();
            }
            if (binder != null) {
                // The linked flag, checked under the connection lock, lets only one caller
                // register the death recipient. It is cleared again if linkToDeath fails, so a
                // later call retries.
                synchronized (connection) {
                    if (!connection.linked) {
                        connection.linked = true;
                        try {
                            binder.linkToDeath(connection.deathRecipient, 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            connection.linked = false;
                        }
                    }
                }
                IInterface localInterface = binder.queryLocalInterface("com.vivo.statistics2.perf.GatherServer");
                IGatherServer gatherServer;
                // When the service lives in this process its object is used directly. Otherwise
                // calls go through a binder proxy.
                if (localInterface instanceof IGatherServer) {
                    Log.i("SuperProcessSdk", "local same package");
                    gatherServer = (IGatherServer) localInterface;
                } else {
                    Log.i("SuperProcessSdk", "remote diff package");
                    gatherServer = new GatherServerProxy(binder);
                }
                connection.server = gatherServer;
            }
            server = connection.server;
        }
        // If no binder was found, server stays null and the data is dropped silently.
        if (server != null) {
            try {
                PerfData perfData = new PerfData(values);
                IBinder remote = server.asBinder();
                Parcel parcel = Parcel.obtain();
                try {
                    // The parcel order is interface token, "app_rom", 1, -1, then the PerfData
                    // body, and the service must read it back in that order.
                    parcel.writeInterfaceToken("com.vivo.statistics2.perf.GatherServer");
                    parcel.writeString("app_rom");
                    parcel.writeInt(1);
                    parcel.writeInt(-1);
                    perfData.writeToParcel(parcel, 0);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so there is no reply parcel and the call
                    // doesn't wait for the service.
                    remote.transact(2, parcel, null, 1);
                } finally {
                    // The parcel is recycled even when transact throws. Any failure is only
                    // logged, never thrown to the caller.
                    parcel.recycle();
                }
            } catch (Exception e) {
                AppLog.errorWithTrace("PerfDataReporter", "reportOnce failed.", e);
            }
        }
    }

}
