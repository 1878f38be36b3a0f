package app.fingerprint.report;

import android.os.SystemClock;

import com.vivo.fingerprintui.keyguard.UnlockController;

import java.util.HashMap;

/**
 * Mode 0 sends the screen state event. Any other mode updates counters on the service, which must
 * then be a SensorUsageTracker.
 */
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
                map.put("face_err", Integer.toString(0));
                int userId = reporter.eventSink.currentUserId();
                // Bit 1 of the current user's strong-auth flags takes precedence over the rejected
                // flag.
                if ((((UnlockController) reporter.eventSink.controller).strongAuthTracker.retrieveDataForId(userId) & 1) != 0) {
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
                // lastElapsed is updated on every run, not only when a report is sent.
                long sinceLast = now - tracker.lastElapsed;
                tracker.lastElapsed = now;
                // A run with both finger and face set counts only a move. Likewise, screenOn wins
                // over rejected.
                if (this.fingerDetected) {
                    ++tracker.motionMoveCount;
                } else if (this.faceDetected) {
                    ++tracker.motionStillCount;
                }

                if (this.screenOn) {
                    ++tracker.infraredNearCount;
                } else if (this.rejected) {
                    ++tracker.infraredFarCount;
                }

                // Sends after 10 move counts or 10 near counts, or when 1,800,000 ms (30 minutes)
                // have passed since the previous run. All four counters restart from zero after
                // each send.
                if (tracker.motionMoveCount >= 10 || tracker.infraredNearCount >= 10 || sinceLast >= 1800000L) {
                    HashMap map = new HashMap();
                    map.put("motion_move", String.valueOf(tracker.motionMoveCount));
                    map.put("motion_still", String.valueOf(tracker.motionStillCount));
                    map.put("infrared_near", String.valueOf(tracker.infraredNearCount));
                    map.put("infrared_far", String.valueOf(tracker.infraredFarCount));
                    ((FingerprintAnalysisReporter) tracker).reportEvent("107315", map);
                    tracker.motionMoveCount = 0;
                    tracker.motionStillCount = 0;
                    tracker.infraredNearCount = 0;
                    tracker.infraredFarCount = 0;
                }
                return;
            }
        }
    }
}
