package com.vivo.fingerprintui.util;

import android.os.SystemClock;

import app.core.AppLog;

/**
 * Logs how long a named stretch of work took, from start to stop.
 */
public final class PerfTimer {
    public final String tag;
    public String name;
    public long startTime;

    public PerfTimer(String tag) {
        this.tag = tag;
    }

    public void start(String name) {
        this.name = name;
        this.startTime = SystemClock.uptimeMillis();
    }

    public void stop() {
        AppLog.info(tag, "%s took %dms", name, SystemClock.uptimeMillis() - startTime);
    }
}
