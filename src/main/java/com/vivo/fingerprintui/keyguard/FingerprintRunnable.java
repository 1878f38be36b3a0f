/*
 * Runs on a finger-down and, when the UnlockController is eligible, schedules touch feedback on
 * its handler as a delayed TouchStateTask message tagged with the controller's token; when it is
 * not eligible, it instead drops every queued entry carrying that token. While the screen is off
 * it also uses the controller's failCount to decide whether this press vibrates. It then asks the
 * analysis reporter to reset its stats if that reporter needs it.
 */
package com.vivo.fingerprintui.keyguard;

import app.fingerprint.report.AuthStatsTask;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.report.TouchStateTask;

import android.os.Handler;
import android.os.Message;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.FingerprintCapability;

/**
 * Posted on a finger-down: schedules the touch feedback for the controller while it is still
 * eligible.
 */
public final class FingerprintRunnable implements Runnable {
    public final int mode;
    public final UnlockController monitor;

    public FingerprintRunnable(UnlockController instance) {
        // run() has only a default branch, so every mode value takes the same path.
        mode = 1;
        monitor = instance;
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                UnlockController unlockHelper = monitor;
                Object token = unlockHelper.token;
                Handler handler = unlockHelper.handler;
                KeyguardUpdateMonitor kmu = unlockHelper.monitor;
                if (unlockHelper.isEligible()) {
                    DisplayStateObserver observer = unlockHelper.screenObserver;
                    // Feedback is skipped only when the monitor says the screen is on while the
                    // display observer reports it off.
                    if (!kmu.screenOn || !observer.isOff()) {
                        boolean isScreenOn = kmu.screenOn;
                        boolean forPitched = ((FingerprintCapability) Dependency.instance.
                                getDependency(FingerprintCapability.class)).
                                isSupported() && !isScreenOn;
                        boolean shouldVibrate = true;
                        boolean timesTimes = false;
                        if (!isScreenOn) {
                            // Screen-off presses are counted. Without the pitched capability the
                            // limit is 3: presses 1 and 2 stay silent, and press 3 vibrates, sets
                            // timesTimes and resets the count to 0. With it the limit is 1, so
                            // every screen-off press vibrates and resets.
                            if (++(unlockHelper.failCount) < (forPitched ? 1 : 3)) {
                                shouldVibrate = false;
                            } else {
                                timesTimes = true;
                                unlockHelper.failCount = 0;
                            }
                        }
                        Message msg = Message.obtain(handler,
                                new TouchStateTask(unlockHelper, isScreenOn, shouldVibrate, timesTimes
                                        , 1));
                        msg.what = 1117;
                        // Tagging with the token lets the not-eligible branch cancel this feedback
                        // while it is still queued.
                        msg.obj = token;
                        // Waits 200 ms with the pitched capability while the screen is off, and
                        // 150 ms otherwise.
                        long delay = forPitched ? 200L : 150L;
                        handler.sendMessageDelayed(msg, delay);
                    }
                    FingerprintAnalysisReporter analysisReporter =
                            unlockHelper.analyzer;
                    if (analysisReporter.resetRequired) {
                        analysisReporter.handler.sendNow(new AuthStatsTask(analysisReporter
                                , 0), 1228);
                    }
                } else {
                    // Removes every pending message and callback whose obj is this token,
                    // including queued 1117 feedback.
                    handler.removeCallbacksAndMessages(token);
                }
                return;
            }
        }
    }
}
