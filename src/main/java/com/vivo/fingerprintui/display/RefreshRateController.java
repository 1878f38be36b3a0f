/*
 * Static client for a refresh rate service binder held by RmsBinderHolder, which requests a rate,
 * reads the current rate and releases a request. acquireRefreshRate probes once whether the code
 * 31 interface answers and caches the result in sceneSupported. It then sends a one-way request in
 * the layout of either that interface or the older code 23 one. Each request gets an id from a
 * counter shared across threads, and releaseRefreshRate sends that id back with the process id.
 */
package com.vivo.fingerprintui.display;

import android.os.Parcel;
import android.os.SystemProperties;
import android.util.Log;

public abstract class RefreshRateController {
    public static final int pid = android.os.Process.myPid();
    public static final Object lock = new Object();
    /**
     * Incremented under lock so that concurrent callers get distinct ids; ids start at 1, which
     * leaves -1 free to mean failure.
     */
    public static long requestCounter = 0L;
    /**
     * -1 means not yet probed, 0 means the code 23 layout and 1 means the code 31 layout.
     */
    public static int sceneSupported = -1;

    static {
        SystemProperties.getInt("debug.rms.refresh_rate_adjuster_version", 0);
        if (SystemProperties.getBoolean("persist.sys.vivo.refresh_rate_adjuster", true)) {
            SystemProperties.getBoolean("persist.sys.vivo.refresh_rate_manager", true);
        }
    }

    /**
     * Returns the request id whatever the one-way transact reports, or -1 if the binder is missing
     * or the send throws.
     */
    public static long acquireRefreshRate(int fps, int priority) {
        int pid = RefreshRateController.pid;
        // Probe once whether the scene based interface (code 31) is available
        if (sceneSupported == -1) {
            // If the binder is missing on the first call, 0 is cached and later calls use the code
            // 23 layout.
            int supported = 0;
            if (RmsBinderHolder.getBinder() != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // An empty code 31 transaction that transact reports as handled marks the
                    // interface as supported; an exception leaves the value at 0.
                    if (RmsBinderHolder.binder.transact(31, data, reply, 0)) {
                        supported = 1;
                    }
                } catch (Exception ex) {
                    Log.e("RmsManager", "createRefreshRateScene failed: " + ex);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            sceneSupported = supported;
        }
        if (sceneSupported == 1) {
            long requstId;
            synchronized (lock) {
                // The id is used up even if the binder then turns out to be missing.
                requstId = ++requestCounter;
            }
            if (RmsBinderHolder.getBinder() != null) {
                Parcel data = Parcel.obtain();
                try {
                    // The receiver reads these fields by position, so their order and count must
                    // stay as written; the two branches use different layouts.
                    data.writeLong(requstId);
                    data.writeString("Animation");
                    data.writeString("Global HBM request");
                    data.writeInt(-1);
                    data.writeInt(0);
                    data.writeInt(fps);
                    data.writeInt(0);
                    data.writeInt(0);
                    data.writeInt(0);
                    data.writeInt(100);
                    data.writeInt(0);
                    data.writeInt(pid);
                    data.writeInt(priority);
                    data.writeInt(1);
                    data.writeInt(0);
                    data.writeInt(0);
                    // Flag 1 is FLAG_ONEWAY, so the call returns without waiting and needs no
                    // reply parcel.
                    RmsBinderHolder.binder.transact(31, data, null, 1);
                    return requstId;
                } catch (Exception ex) {
                    Log.e("RmsManager", "acquireRefreshRateV2 failed: " + ex);
                } finally {
                    data.recycle();
                }
            }
        } else {
            long requstId;
            synchronized (lock) {
                requstId = ++requestCounter;
            }
            if (RmsBinderHolder.getBinder() != null) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeLong(requstId);
                    data.writeString("Animation");
                    data.writeString("Global HBM request");
                    data.writeInt(fps);
                    data.writeInt(100);
                    data.writeInt(0);
                    data.writeInt(pid);
                    data.writeInt(priority);
                    data.writeInt(0);
                    data.writeInt(0);
                    data.writeInt(8);
                    RmsBinderHolder.binder.transact(23, data, null, 1);
                    return requstId;
                } catch (Exception ex) {
                    Log.e("RmsManager", "acquireRefreshRate failed: " + ex);
                } finally {
                    data.recycle();
                }
            }
        }
        return -1L;
    }

    /**
     * Returns the float the service replies with, or 0 if the binder is missing, transact returns
     * false or anything throws.
     */
    public static final float getCurrentRefreshRate() {
        if (RmsBinderHolder.getBinder() == null) {
            return 0.0F;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            boolean res = RmsBinderHolder.binder.transact(26, data, reply, 0);
            if (!res) {
                return 0.0F;
            }
            // readException rethrows an exception the service wrote into the reply, and the catch
            // turns it into 0.
            reply.readException();
            return reply.readFloat();
        } catch (Exception ex) {
            Log.e("RmsManager", "createRefreshRateScene failed: " + ex);
            return 0.0f;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public static void releaseRefreshRate(long requestId) {
        // Ids of 0 or below, such as the -1 from a failed acquire, are ignored.
        if (requestId <= 0) {
            return;
        }

        int pid = RefreshRateController.pid;
        if (RmsBinderHolder.getBinder() != null) {
            Parcel data = Parcel.obtain();
            try {
                data.writeInt(pid);
                data.writeLong(requestId);
                RmsBinderHolder.binder.transact(24, data, null, 1);
            } catch (Exception ex) {
                Log.e("RmsManager", "releaseRefreshRate failed: " + ex);
            } finally {
                data.recycle();
            }
        }
    }
}
