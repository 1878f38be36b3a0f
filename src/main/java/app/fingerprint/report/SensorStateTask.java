/*
 * Applies one icon show or hide event to a SensorUsageTracker's shared fields and sends
 * accumulated UsageStats through reportStats when a threshold is crossed. A show starts the icon
 * timer and closes any open swing period. A hide while the icon is showing stops that timer and
 * folds icon and shooter time into the tracker. It then reports a one-off record for a foreign
 * owner, or adds to the screen-on or screen-off aggregate and counts the reason. A hide while the
 * icon is already hidden only moves the pocket and swing timers. The tracker's onAuthDetail
 * creates each task and posts it through the handler.
 */
package app.fingerprint.report;

import android.os.SystemClock;
import android.text.TextUtils;

import app.core.AppLog;

public final class SensorStateTask implements Runnable {
    public final SensorUsageTracker tracker;
    /**
     * True for an icon show event and false for a hide.
     */
    public final boolean show;
    public final String owner;
    public final String reason;
    public final boolean screenOn;
    /**
     * In the already-hidden branch, makes a hide restart the pocket timer instead of closing the
     * benefit span.
     */
    public final boolean pocketOnly;
    /**
     * In the same branch, makes a hide restart the swing timer instead of closing the open span.
     */
    public final boolean swing;

    public SensorStateTask(SensorUsageTracker sensorUsageTracker, boolean show, String owner, String reason, boolean screenOn, boolean pocketOnly, boolean swing) {
        this.tracker = sensorUsageTracker;
        this.show = show;
        this.owner = owner;
        this.reason = reason;
        this.screenOn = screenOn;
        this.pocketOnly = pocketOnly;
        this.swing = swing;
    }

    @Override
    public final void run() {
        SensorUsageTracker sensorUsageTracker = this.tracker;
        boolean show = this.show;
        String owner = this.owner;
        // Only a hidden-to-shown transition is handled here. A show while the icon is already
        // showing falls through to the else branch and matches none of its cases.
        if (show && !sensorUsageTracker.iconShowing) {
            sensorUsageTracker.iconShowing = true;
            sensorUsageTracker.iconOwner = owner;
            sensorUsageTracker.iconShowTime = SystemClock.elapsedRealtime();
            // A nonzero swingStartTime means a swing hide opened a period, and this reappearance
            // closes it.
            if (sensorUsageTracker.swingStartTime != 0) {
                UsageStats usageStats = sensorUsageTracker.swingStats;
                if (usageStats != null) {
                    usageStats.swingCount++;
                    if (sensorUsageTracker.swingActive) {
                        // If the swing timer is still running, its open span is added first: for
                        // example, start 10000, now 13000 and prior total 2000 give swingHideTime
                        // 5000.
                        sensorUsageTracker.swingHideTime = (SystemClock.elapsedRealtime() - sensorUsageTracker.swingStartTime) + sensorUsageTracker.swingHideTime;
                    }
                    UsageStats usageStats2 = sensorUsageTracker.swingStats;
                    // The running total is kept as int milliseconds.
                    int hideTime = usageStats2.iconSwingHideTotalTime = (int) (usageStats2.iconSwingHideTotalTime + sensorUsageTracker.swingHideTime);
                    sensorUsageTracker.swingStartTime = 0;
                    sensorUsageTracker.swingActive = false;
                    // Reports after more than 10 swings or more than 300000 ms of hidden time,
                    // then drops the aggregate so the next swing starts a fresh one.
                    if (usageStats2.swingCount > 10 || hideTime > 300000) {
                        sensorUsageTracker.reportStats(usageStats2);
                        sensorUsageTracker.swingStats = null;
                        return;
                    }
                }
            }
        } else {
            String reason = this.reason;
            if (!show && sensorUsageTracker.iconShowing) {
                // This logs only when a screen-off hide arrives for an icon owned by someone other
                // than the fixed owner string. In that case the local owner is replaced by the
                // stored icon owner, and the rest of this branch uses that value.
                if (TextUtils.equals(reason, "screen_off") && !TextUtils.equals("com.vivo.fingerprintui", sensorUsageTracker.iconOwner)) {
                    Object[] args = new Object[2];
                    args[0] = owner;
                    owner = sensorUsageTracker.iconOwner;
                    args[1] = owner;
                    AppLog.info("FingerprintAnalysis", "writeIconState owner not match (%s vs %s)", args);
                }
                sensorUsageTracker.iconShowing = false;
                sensorUsageTracker.iconOwner = "";
                // A zero show time means no timed interval is open, so nothing is accumulated.
                if (sensorUsageTracker.iconShowTime != 0) {
                    long elapsedRealtime = SystemClock.elapsedRealtime() - sensorUsageTracker.iconShowTime;
                    sensorUsageTracker.iconShowTime = 0;
                    // The icon and shooter time go into the tracker totals that CacheFlushTask
                    // later adds to the file data.
                    sensorUsageTracker.iconTime += elapsedRealtime;
                    sensorUsageTracker.shooterTime += sensorUsageTracker.shooterDuration;
                    boolean equals = TextUtils.equals("com.vivo.fingerprintui", owner);
                    boolean screenOn = this.screenOn;
                    // Any owner other than the fixed one gets its own single-hide record, reported
                    // immediately. The shooter fields are cleared first so the same figures never
                    // reach an aggregate.
                    if (!equals) {
                        int shooterCount = sensorUsageTracker.shooterCount;
                        long shooterDuration = sensorUsageTracker.shooterDuration;
                        sensorUsageTracker.shooterDuration = 0;
                        sensorUsageTracker.shooterCount = 0;
                        UsageStats usageStats = new UsageStats(0);
                        usageStats.owner = owner;
                        usageStats.screenState = screenOn;
                        usageStats.iconTotalTime = elapsedRealtime;
                        usageStats.shooterCount = shooterCount;
                        usageStats.shooterTotalTime = shooterDuration;
                        sensorUsageTracker.reportStats(usageStats);
                        return;
                    }
                    // Hides for the fixed owner are aggregated separately for screen on and screen
                    // off.
                    if (screenOn) {
                        if (sensorUsageTracker.screenOnStats == null) {
                            sensorUsageTracker.screenOnStats = new UsageStats();
                        }
                        UsageStats usageStats = sensorUsageTracker.screenOnStats;
                        usageStats.owner = owner;
                        usageStats.screenState = screenOn;
                        usageStats.iconCount++;
                        usageStats.iconTotalTime += elapsedRealtime;
                        usageStats.shooterCount += sensorUsageTracker.shooterCount;
                        usageStats.shooterTotalTime += sensorUsageTracker.shooterDuration;
                    } else {
                        if (sensorUsageTracker.screenOffStats == null) {
                            sensorUsageTracker.screenOffStats = new UsageStats();
                        }
                        sensorUsageTracker.screenOffStats.owner = owner;
                        // Each recognised reason bumps its own counter; a hide with any other
                        // reason is still counted in iconCount and iconTotalTime.
                        if (TextUtils.equals("motion", reason)) {
                            sensorUsageTracker.screenOffStats.motionCount++;
                        }
                        if (TextUtils.equals("pocket_in", reason)) {
                            sensorUsageTracker.inPocket = true;
                        }
                        // A swing hide opens a swing period with a fresh hide total, and the next
                        // icon show closes it.
                        if (TextUtils.equals("swing", reason)) {
                            if (sensorUsageTracker.swingStats == null) {
                                sensorUsageTracker.swingStats = new UsageStats();
                            }
                            sensorUsageTracker.swingStats.owner = owner;
                            sensorUsageTracker.swingActive = true;
                            sensorUsageTracker.swingHideTime = 0;
                            sensorUsageTracker.swingStartTime = SystemClock.elapsedRealtime();
                        }
                        if (TextUtils.equals("raise_up", reason)) {
                            sensorUsageTracker.screenOffStats.raiseUpCount++;
                        }
                        if (TextUtils.equals("single_tap", reason)) {
                            sensorUsageTracker.screenOffStats.singleTapCount++;
                        }
                        if (TextUtils.equals("proximity_changed", reason)) {
                            sensorUsageTracker.screenOffStats.proximityChangedCount++;
                        }
                        UsageStats usageStats = sensorUsageTracker.screenOffStats;
                        usageStats.screenState = screenOn;
                        usageStats.iconCount++;
                        usageStats.iconTotalTime += elapsedRealtime;
                        usageStats.shooterCount += sensorUsageTracker.shooterCount;
                        usageStats.shooterTotalTime += sensorUsageTracker.shooterDuration;
                    }
                    // Cleared after aggregation so the next icon interval's shooter figures start
                    // from zero.
                    sensorUsageTracker.shooterDuration = 0;
                    sensorUsageTracker.shooterCount = 0;
                    UsageStats onStats = sensorUsageTracker.screenOnStats;
                    // The screen-on aggregate is reported after more than 5 icons or more than
                    // 300000 ms of shooter time; the screen-off one after more than 15 icons or
                    // more than 300000 ms of icon time.
                    if (onStats != null && (onStats.iconCount > 5 || onStats.shooterTotalTime > 300000)) {
                        sensorUsageTracker.reportStats(onStats);
                        sensorUsageTracker.screenOnStats = null;
                    }
                    UsageStats offStats = sensorUsageTracker.screenOffStats;
                    if (offStats != null && (offStats.iconCount > 15 || offStats.iconTotalTime > 300000)) {
                        sensorUsageTracker.reportStats(offStats);
                        sensorUsageTracker.screenOffStats = null;
                        return;
                    }
                }
            } else if (!show && !sensorUsageTracker.iconShowing) {
                // A hide while already hidden only moves timers that are already running, and a
                // "dialog" reason is ignored.
                if (sensorUsageTracker.pocketStartTime != 0 && !TextUtils.equals(reason, "dialog")) {
                    if (this.pocketOnly) {
                        sensorUsageTracker.pocketStartTime = SystemClock.elapsedRealtime();
                        sensorUsageTracker.inPocket = true;
                    } else if (sensorUsageTracker.inPocket) {
                        // Example: the pocket timer started at 20000, now is 26000 and the prior
                        // total is 1000, so pocketBenefitTime becomes 7000.
                        sensorUsageTracker.pocketBenefitTime = (SystemClock.elapsedRealtime() - sensorUsageTracker.pocketStartTime) + sensorUsageTracker.pocketBenefitTime;
                        sensorUsageTracker.inPocket = false;
                    }
                }
                if (sensorUsageTracker.swingStartTime != 0 && !TextUtils.equals(reason, "dialog")) {
                    if (this.swing) {
                        sensorUsageTracker.swingStartTime = SystemClock.elapsedRealtime();
                        sensorUsageTracker.swingActive = true;
                        return;
                    }
                    // Closes an open swing span into swingHideTime; a repeated close with
                    // swingActive already false adds nothing.
                    if (sensorUsageTracker.swingActive) {
                        sensorUsageTracker.swingHideTime = (SystemClock.elapsedRealtime() - sensorUsageTracker.swingStartTime) + sensorUsageTracker.swingHideTime;
                        sensorUsageTracker.swingActive = false;
                    }
                }
            }
        }
    }
}
