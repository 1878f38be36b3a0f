/*
 * A queued HAL command that FingerprintHal.sendCommand posts to its background handler. When run,
 * it sends the command synchronously through the chosen TouchHal and, on success, logs how long
 * the command waited in the queue and how long the HAL call took.
 */
package com.vivo.fingerprintui.util;

import android.os.SystemClock;

import app.core.AppLog;
import app.fingerprint.report.BugreportCenter;

public final class HalCommandTask implements Runnable {

    public final FingerprintHal hal;
    public final int command;
    public final long arg0;
    public final long arg1;
    public final String bundle;
    /**
     * The uptimeMillis at submission. It shares the clock used in run, so the queue delay can be
     * taken by subtraction.
     */
    public final long submitTime;


    public HalCommandTask(FingerprintHal fingerprintHal,
                          int command, long arg0, long arg1, String bundle, long submitTime) {
        this.hal = fingerprintHal;
        this.command = command;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.bundle = bundle;
        this.submitTime = submitTime;
    }

    @Override
    public void run() {
        long startTime = SystemClock.uptimeMillis();
        boolean res = hal.halImpl.sendCommandToHalSync(command, arg0, arg1, bundle);
        // Failed sends are not logged here and never trigger the timeout report.
        if (res) {
            long endTime = SystemClock.uptimeMillis();
            long cost = endTime - startTime;
            long dispatchCost = startTime - submitTime;
            FingerprintHal.logHal("command(cmd:%d, arg0:%d, arg1:%d, bundle:%s) trans cost %dms, dispatch cost %dms.",
                    command, arg0, arg1, bundle, cost, dispatchCost);
            if (DeviceUtils.proactivelyReport) {
                // Submitted at 1000, started at 1030 and finished at 2200 gives a dispatch cost of
                // 30 ms and a trans cost of 1170 ms. That is over 1000, so a wait-hal-timeout bug
                // report is filed when proactive reporting is on.
                if (cost > 1000) {
                    BugreportCenter.reportBugWithSub(0, "wait-hal-timeout");
                    AppLog.logEvent("HalBabun", "send cmd timeout!!!");
                }
            }
        }
    }
}
