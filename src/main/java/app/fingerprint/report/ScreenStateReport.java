/*
 * Handler task that turns one state snapshot into analytics, with mode choosing the behavior. Mode
 * 0 sends one event straight away describing finger, face, screen and reject state. Any other mode
 * treats the service as a SensorUsageTracker and adds to its motion and infrared counters. Once a
 * threshold is crossed, it sends them as one event and clears them.
 */
package app.fingerprint.report;

import android.os.SystemClock;

import com.vivo.fingerprintui.keyguard.UnlockController;

import java.util.HashMap;

public final class ScreenStateReport implements Runnable {
    public final boolean screenOn;
    public final boolean fingerDetected;
    public final boolean faceDetected;
    public final boolean rejected;
    public final int mode;
    public final FingerprintAnalysisReporter service;

    public ScreenStateReport(FingerprintAnalysisReporter service, boolean fingerDetected, boolean faceDetected, boolean screenOn, boolean rejected, int mode) {
        this.mode = mode;
        this.service = service;
        this.fingerDetected = fingerDetected;
        this.faceDetected = faceDetected;
        this.screenOn = screenOn;
        this.rejected = rejected;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                HashMap map = new HashMap();
                map.put("finger", String.valueOf(this.fingerDetected));
                map.put("face", String.valueOf(this.faceDetected));
                map.put("screen_state", this.screenOn ? "1" : "0");
                FingerprintAnalysisReporter reporter = this.service;
                map.put("touch_screen", reporter.touchScreen ? "1" : "0");
                // The face error is always sent as zero.
                map.put("face_err", Integer.toString(0));
                int userId = reporter.eventSink.getCurrentUser();
                // When bit 1 of the current user's strong-auth flags is set, "user_reboot" takes
                // the place of the rejected flag.
                if ((((UnlockController) reporter.eventSink.controller).lockStateHelper.getStrongAuth(userId) & 1) != 0) {
                    map.put("reject", "user_reboot");
                } else {
                    map.put("reject", this.rejected ? "reject" : "none");
                }
                reporter.reportEvent("107318", map);
                return;
            }
            default: {
                SensorUsageTracker tracker = (SensorUsageTracker) this.service;
                long now = SystemClock.elapsedRealtime();
                // sensorEventTime is updated on every run, not only when a report is sent.
                long sinceLast = now - tracker.sensorEventTime;
                tracker.sensorEventTime = now;
                // Only the first true flag in each pair is counted: finger wins over face, and
                // screenOn wins over rejected.
                if (this.fingerDetected) {
                    ++tracker.moveCount;
                } else if (this.faceDetected) {
                    ++tracker.stillCount;
                }

                if (this.screenOn) {
                    ++tracker.nearCount;
                } else if (this.rejected) {
                    ++tracker.farCount;
                }

                // Thresholds are 10 moves, 10 near counts, or a gap of 1800000 ms (30 minutes)
                // since the previous run. For example, a run with no flags set, coming 31 minutes
                // after nine moves, sends motion_move 9.
                if (tracker.moveCount >= 10 || tracker.nearCount >= 10 || sinceLast >= 1800000L) {
                    HashMap map = new HashMap();
                    map.put("motion_move", String.valueOf(tracker.moveCount));
                    map.put("motion_still", String.valueOf(tracker.stillCount));
                    map.put("infrared_near", String.valueOf(tracker.nearCount));
                    map.put("infrared_far", String.valueOf(tracker.farCount));
                    ((FingerprintAnalysisReporter) tracker).reportEvent("107315", map);
                    // All four counters restart at zero after each report, including the still and
                    // far counts, which have no threshold of their own.
                    tracker.moveCount = 0;
                    tracker.stillCount = 0;
                    tracker.nearCount = 0;
                    tracker.farCount = 0;
                }
                return;
            }
        }
    }
}
