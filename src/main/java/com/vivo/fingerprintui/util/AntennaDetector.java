package com.vivo.fingerprintui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.AppLog;
import app.keyguard.AntennaTarget;
import com.vivo.fingerprintui.Dependency;
import vendor.vivo.hardware.antenna.IAntennaHal;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands the antenna status that the framework reports on to the antenna HAL, on the background
 * looper (HalStatusTask type 2). Message 1 is the 2 s timeout of one HAL call.
 */
public final class AntennaDetector {
    public final AtomicInteger status = new AtomicInteger(-1);
    public int lastStatus = -1;
    public final AtomicLong taskIdCounter = new AtomicLong();
    public final Map<Long, Boolean> pendingTasks = new ConcurrentHashMap<>();
    public final Handler handler;
    public final IAntennaHal hal;
    public SoftReference<AntennaTarget> callbackRef;

    public AntennaDetector(Context context) {
        Looper looper = (Looper) Dependency.instance.getDependency(Dependency.bgLooper);
        this.handler = new Handler(looper, msg -> {
            if (msg.what == 1) {
                AppLog.warn("AntennaSwitcher", "antenna status task %s timeout", msg.obj);
                pendingTasks.remove(msg.obj);
            }
            return true;
        });
        this.hal = IAntennaHal.getService();
    }
}
