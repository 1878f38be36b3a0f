/*
 * Tracks how a fingerprint icon and its sensors are used while the dialog is showing, and reports
 * the aggregates as analytics events. onAuthDetail updates pocket and proximity timing directly,
 * then posts a SensorStateTask carrying the same event. Sensor changes, touch timings, activity
 * and dialog changes are also posted as tasks through the handler inherited from
 * FingerprintAnalysisReporter. Those tasks and this class read and write the public fields below.
 * reportStats turns a UsageStats into a string map sent under one fixed event id.
 */
package app.fingerprint.report;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.fingerprint.tasks.TaskRunner;
import org.greenrobot.eventbus.Subscribe;

import com.vivo.fingerprintui.event.SensorEvent;
import com.vivo.fingerprintui.util.DeviceUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public final class SensorUsageTracker extends FingerprintAnalysisReporter {
    public int nearCount;
    public int farCount;
    /**
     * True between a recorded icon show and the matching hide; cleared whenever dialog visibility
     * changes.
     */
    public boolean iconShowing;
    public boolean dialogShowing;
    public boolean shooterShowing;
    public boolean inPocket;
    public boolean swingActive;
    public String iconOwner;
    public UsageStats screenOffStats;
    public UsageStats screenOnStats;
    public UsageStats pocketStats;
    public UsageStats swingStats;
    /**
     * Timestamps in this group are SystemClock.elapsedRealtime values, and 0 means the timer is
     * not running.
     */
    public long iconShowTime;
    public long pocketStartTime;
    public long pocketInTime;
    public long proximityNearTime;
    public long swingStartTime;
    public long shooterStartTime;
    /**
     * Shooter time and count gathered by CacheFlushTask since the last icon hide; they move into
     * UsageStats on each hide.
     */
    public long shooterDuration;
    /**
     * Icon and shooter milliseconds not yet added to the file data; CacheFlushTask zeroes them
     * after adding them.
     */
    public long iconTime;
    public long shooterTime;
    public long sensorEventTime;
    public long pocketBenefitTime;
    public long swingHideTime;
    public int shooterCount;
    public int moveCount;
    public int stillCount;

    public SensorUsageTracker(Context context) {
        super(context);
    }

    @Override
    public final void onAuthResult(boolean show, boolean screenOn, String owner, String reason) {
        // Forwards the event with the pocket-only, swing and proximity-near flags all false.
        onAuthDetail(show, screenOn, owner, reason, false, false, false);
    }

    @Override
    public final void onAuthDetail(boolean show, boolean screenOn, String owner, String reason, boolean pocketOnly, boolean swing, boolean proximityNear) {
        // Nothing is recorded unless a dialog is showing (set by setDialogShowing) and both owner and
        // reason are non-null.
        if (this.dialogShowing && owner != null && reason != null) {
            if (TextUtils.equals(reason, "pocket_in")) {
                if (this.pocketStats == null) {
                    this.pocketStats = new UsageStats();
                }
                // Later pocket-only hides restart pocketStartTime, while pocketInTime keeps the
                // entry time used for the total.
                this.pocketStartTime = SystemClock.elapsedRealtime();
                this.pocketInTime = SystemClock.elapsedRealtime();
                this.pocketBenefitTime = 0;
                UsageStats usageStats = this.pocketStats;
                usageStats.owner = this.iconOwner;
                usageStats.screenState = screenOn;
                // Counts pocket entries detected while proximity reads far.
                if (!proximityNear) {
                    usageStats.pocketProxiFarCount++;
                }
                if (pocketOnly) {
                    usageStats.pocketOnlyCount++;
                }
            } else if (TextUtils.equals(reason, "pocket_out")) {
                // A pocket exit without a recorded entry is ignored, and the early return also
                // skips posting the SensorStateTask.
                if (this.pocketStartTime == 0 || this.pocketInTime == 0) {
                    return;
                }
                // Example: the benefit timer started at 40000 and the exit comes at 45000 while
                // shown and in pocket, so 5000 ms is added.
                if (show && this.inPocket) {
                    this.pocketBenefitTime = (SystemClock.elapsedRealtime() - this.pocketStartTime) + this.pocketBenefitTime;
                }
                UsageStats usageStats = this.pocketStats;
                // Pocket totals are kept as int milliseconds.
                usageStats.pocketTotalTime = (int) ((SystemClock.elapsedRealtime() - this.pocketInTime) + usageStats.pocketTotalTime);
                int pocketCount = ++usageStats.pocketCount;
                int benefitTime = usageStats.pocketBenefitTotalTime = (int) (usageStats.pocketBenefitTotalTime + this.pocketBenefitTime);
                this.pocketStartTime = 0;
                this.pocketInTime = 0;
                this.inPocket = false;
                // Reporting waits while a proximity-near period is open. Otherwise it fires after
                // more than 10 pocket exits or more than 300000 ms of benefit time.
                if (this.proximityNearTime == 0 && (pocketCount > 10 || benefitTime > 300000)) {
                    reportStats(usageStats);
                    this.pocketStats = null;
                }
            }
            if (TextUtils.equals(reason, "proximity")) {
                if (this.pocketStats == null) {
                    this.pocketStats = new UsageStats();
                }
                if (proximityNear) {
                    // A near reading starts the proximity timer; a far reading closes it only if
                    // it was running.
                    this.proximityNearTime = SystemClock.elapsedRealtime();
                } else if (this.proximityNearTime != 0) {
                    UsageStats usageStats = this.pocketStats;
                    usageStats.proximityNearCount++;
                    usageStats.proximityNearTotalTime = (SystemClock.elapsedRealtime() - this.proximityNearTime) + usageStats.proximityNearTotalTime;
                    this.proximityNearTime = 0;
                    // A proximity period that closes outside any pocket gets the same threshold
                    // check that a pocket exit skips while proximity is near.
                    if (this.pocketInTime == 0) {
                        UsageStats pocket = this.pocketStats;
                        if (pocket != null && (pocket.pocketCount > 10 || pocket.pocketBenefitTotalTime > 300000)) {
                            reportStats(pocket);
                            this.pocketStats = null;
                        }
                    }
                }
            }
            // Every accepted event, pocket and proximity ones included, is also applied by
            // SensorStateTask.
            this.handler.sendNow(new SensorStateTask(this, show, owner, reason, screenOn, pocketOnly, swing), 1220);
            // Only these four reasons replace the superclass's showReason; any other reason leaves
            // the previous value in place.
            if (reason.equals("doze") || reason.equals("motion") || reason.equals("proximity") || reason.equals("pocket_out")) {
                super.showReason = reason;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSensorStateChanged(SensorEvent sensorEvent) {
        // Events that change neither motion nor proximity are dropped.
        if (sensorEvent.isMotionChanged() || sensorEvent.isProximityChanged()) {
            boolean far = true;
            boolean moving = sensorEvent.isMotionChanged() && sensorEvent.isMoving();
            boolean still = sensorEvent.isMotionChanged() && !sensorEvent.isMoving();
            boolean near = sensorEvent.isProximityChanged() && sensorEvent.isProximityNear();
            // far ends up true only when proximity changed and now reads not near.
            if (!sensorEvent.isProximityChanged() || sensorEvent.isProximityNear()) {
                far = false;
            }
            this.handler.sendNow(new ScreenStateReport(this, moving, still, near, far, 1), 1221);
        }
    }

    public final void reportStats(UsageStats usageStats) {
        HashMap hashMap = new HashMap();
        hashMap.put("package_name", usageStats.owner);
        hashMap.put("motion_count", String.valueOf(usageStats.motionCount));
        hashMap.put("screen_on", String.valueOf(usageStats.screenState));
        // Durations are sent as seconds: for example, 12500 ms becomes "12.5".
        hashMap.put("duration", String.valueOf(((float) usageStats.iconTotalTime) / 1000.0f));
        hashMap.put("shooter_count", String.valueOf(usageStats.shooterCount));
        hashMap.put("shooter", String.valueOf(((float) usageStats.shooterTotalTime) / 1000.0f));
        hashMap.put("raise_up_count", String.valueOf(usageStats.raiseUpCount));
        hashMap.put("single_tap_count", String.valueOf(usageStats.singleTapCount));
        hashMap.put("proximity_changed_count", String.valueOf(usageStats.proximityChangedCount));
        // Swing fields and pocket fields are each added only on models matching the given prefix.
        if (DeviceUtils.isModelPrefix("pd2284")) {
            hashMap.put("swing_count", String.valueOf(usageStats.swingCount));
            hashMap.put("swing_duration", String.valueOf(((float) usageStats.iconSwingHideTotalTime) / 1000.0f));
        }
        if (DeviceUtils.isModelPrefix("pd2283")) {
            hashMap.put("pocket_count", String.valueOf(usageStats.pocketCount));
            hashMap.put("pocket_far_count", String.valueOf(usageStats.pocketProxiFarCount));
            hashMap.put("pocket_only_count", String.valueOf(usageStats.pocketOnlyCount));
            hashMap.put("pocket_duration", String.valueOf(((float) usageStats.pocketBenefitTotalTime) / 1000.0f));
            hashMap.put("pocket_all_duration", String.valueOf(((float) usageStats.pocketTotalTime) / 1000.0f));
            hashMap.put("near_count", String.valueOf(usageStats.proximityNearCount));
            hashMap.put("near_duration", String.valueOf(((float) usageStats.proximityNearTotalTime) / 1000.0f));
        }
        reportEvent("107313", hashMap);
    }

    @Override
    public final void onWakeReason(int reason, boolean wake) {
    }

    @Override
    public final void reportTouchTiming(boolean result, String type, int count, long... times) {
        // At least four timestamps are required, and success and light results are skipped when
        // supportAnalysisSpeed is set.
        if (times.length >= 4 && !(DeviceUtils.supportAnalysisSpeed && ("success".equals(type) || "light".equals(type)))) {
            this.handler.sendNow(new TouchTimingReport(this, times, result, type, count, 1), 1222);
        }
    }

    @Override
    public final void onFingerState(boolean pressed, boolean screenOn, boolean iconShown) {
    }

    @Override
    public final void setActive(boolean active) {
        this.handler.sendNow(new CacheFlushTask(this, active, 0), 1226);
    }

    @Override
    public final void setDialogShowing(boolean showing) {
        // Set before posting, so onAuthDetail calls that arrive while the flush task is queued
        // already see the new value.
        this.dialogShowing = showing;
        // Any open icon interval is dropped without being timed.
        this.iconShowing = false;
        this.handler.sendNow(new CacheFlushTask(this, showing, 1), 1225);
        if (showing) {
            // The counter is bumped only when the dialog appears, not when it hides.
            incrementCounter("create_dialog");
        }
    }

    @Override
    public final void reportMap(HashMap hashMap) {
        this.handler.sendNow(new TaskRunner(this, 4, hashMap), 1223);
    }
}
