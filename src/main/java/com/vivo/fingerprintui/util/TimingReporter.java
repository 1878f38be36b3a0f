package com.vivo.fingerprintui.util;

import app.core.AppLog;

public final class TimingReporter {
    /**
     * Records one unlock's timing in the event log: the touch-down and desktop times and the total
     * in milliseconds.
     */
    public static void report(long down, long desktop, int total) {
        AppLog.logEvent("TimingReporter", "unlock timing down:%d desktop:%d total:%dms",
                down, desktop, total);
    }
}
