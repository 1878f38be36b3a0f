/*
 * Reporter subclass that forwards finger state, wake reason, map and touch timing callbacks to its
 * handler as tasks, each with a fixed message code. The auth, active and dialog callbacks do
 * nothing. The near-period fields are read and updated by TouchStateTask in mode 0.
 */
package app.fingerprint.report;

import android.content.Context;

import app.fingerprint.tasks.TaskRunner;
import app.keyguard.bridge.DialogTask;

import com.vivo.fingerprintui.util.DeviceUtils;

import java.util.HashMap;

public final class FingerprintAnalysisTracker extends FingerprintAnalysisReporter {
    public int nearCount;
    public long nearTotalMs;
    public long nearStartMs;
    public int secNearCount;
    public long secNearTotalMs;
    public long secNearStartMs;
    /**
     * Set while a face-on period is open. On flip devices, a later finger event starts a secondary
     * period only while this is true.
     */
    public boolean isTouching;

    public FingerprintAnalysisTracker(Context context) {
        super(context);
    }

    @Override
    public final void onAuthDetail(boolean enabled, boolean active, String type, String reason, boolean first, boolean second, boolean third) {
    }

    @Override
    public final void onAuthResult(boolean enabled, boolean active, String type, String reason) {
    }

    @Override
    public final void onFingerState(boolean faceOn, boolean fingerOn, boolean screenOff) {
        super.handler.sendNow(new TouchStateTask(this, screenOff, fingerOn, faceOn, 0), 1219);
    }

    @Override
    public final void setActive(boolean state) {
    }

    @Override
    public final void setDialogShowing(boolean state) {
    }

    @Override
    public final void onWakeReason(int reason, boolean enabled) {
        super.handler.sendNow(new DialogTask(this, reason, enabled), 1218);
    }

    @Override
    public final void reportMap(HashMap map) {
        super.handler.sendNow(new TaskRunner(this, 3, map), 1217);
    }

    @Override
    public final void reportTouchTiming(boolean touchScreen, String writeStatus, int plan, long... timestamps) {
        // Posts only when there are at least four timestamps, since TouchTimingReport reads up to
        // index 3. When analysis speed is supported, success and light results are dropped: "fail"
        // is posted, "success" is not.
        if (timestamps.length >= 4 && (!DeviceUtils.supportAnalysisSpeed || ("success".equals(writeStatus) || "light".equals(writeStatus)) == false)) {
            super.handler.sendNow(new TouchTimingReport(this, timestamps, touchScreen, writeStatus, plan, 0), 1216);
        }
    }
}
