/*
 * Runs one of two sensor-usage bookkeeping steps on a tracker, chosen by mode. Mode 0 opens or
 * closes a timed interval on the tracker's shooter fields and adds the elapsed time and a count
 * when an interval closes. Mode 1 runs when the dialog stops showing: it adds the tracker's
 * accumulated icon and shooter times to the statistics collector's pending values. Once
 * pendingSaves reaches 10, or more than 10000 ms of shooter time is pending, it merges the pending
 * values into the loaded ones and hands a key=value text dump to a TaskRunner. Both steps change
 * tracker and collector fields without locking, except around the merge, and the tracker posts
 * both through its handler.
 */
package app.fingerprint.report;

import android.os.SystemClock;
import android.text.TextUtils;

import app.core.AppLog;
import app.fingerprint.tasks.TaskRunner;
import app.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class CacheFlushTask implements Runnable {
    /**
     * 0 selects the shooter-interval step and any other value selects the flush step.
     */
    public final int mode;
    public final SensorUsageTracker tracker;
    /**
     * In mode 0 this says whether the shooter turned on; in mode 1 it says whether the dialog is
     * showing.
     */
    public final boolean active;

    public CacheFlushTask(SensorUsageTracker sensorUsageTracker, boolean active, int mode) {
        this.mode = mode;
        this.tracker = sensorUsageTracker;
        this.active = active;
    }

    @Override
    public final void run() {
        // Mode 0 is posted from setActive and mode 1 from setDialogShowing.
        switch (this.mode) {
            case 0:
                SensorUsageTracker sensorUsageTracker = this.tracker;
                boolean active = this.active;
                // Only a transition is recorded: a repeated true while already showing keeps the
                // first start time, and a false while nothing is showing is ignored.
                if (active && !sensorUsageTracker.shooterShowing) {
                    sensorUsageTracker.shooterShowing = true;
                    sensorUsageTracker.shooterStartTime = SystemClock.elapsedRealtime();
                } else if (!active && sensorUsageTracker.shooterShowing) {
                    sensorUsageTracker.shooterShowing = false;
                    // Example: the interval starts at 5000 ms elapsed and stops at 7500, so 2500
                    // ms is added to shooterDuration and shooterCount rises by one.
                    long elapsedRealtime = SystemClock.elapsedRealtime() - sensorUsageTracker.shooterStartTime;
                    sensorUsageTracker.shooterDuration += elapsedRealtime;
                    sensorUsageTracker.shooterCount++;
                }
                return;
            default:
                SensorUsageTracker sensorUsageTracker2 = this.tracker;
                boolean active2 = this.active;
                // The cast reaches the collector field declared on the tracker's superclass; when
                // there is no collector, or while the dialog is showing, nothing happens.
                FingerprintFileData fingerprintFileData = ((FingerprintAnalysisReporter) sensorUsageTracker2).statsCollector;
                if (fingerprintFileData != null && !active2) {
                    long storedIcon = fingerprintFileData.getLong("icon", fingerprintFileData.pendingValues);
                    long storedShooter = fingerprintFileData.getLong("shooter", fingerprintFileData.pendingValues);
                    // Adds the unflushed tracker times on top of what is pending. For example,
                    // pending icon 4000 plus iconTime 1500 stores 5500. The tracker fields are
                    // zeroed at the end so the same time is not added twice.
                    fingerprintFileData.putLong(storedIcon + sensorUsageTracker2.iconTime, "icon");
                    fingerprintFileData.putLong(storedShooter + sensorUsageTracker2.shooterTime, "shooter");
                    long cachedShooter = fingerprintFileData.getLong("shooter", fingerprintFileData.pendingValues);
                    // Shooter time that is cached but not yet in loadedValues.
                    long diffShooter = cachedShooter - fingerprintFileData.getLong("shooter", fingerprintFileData.loadedValues);
                    if (FingerprintAnalysisReporter.debugEnabled) {
                        AppLog.info("FileData", "--commit--(count:%d, diffShooter:%d)", Integer.valueOf(fingerprintFileData.pendingSaves), Long.valueOf(diffShooter));
                    }
                    // A flush happens once pendingSaves has reached 10 or more than 10000 ms of
                    // shooter time is pending beyond the loaded value; otherwise only the counter
                    // grows.
                    if (fingerprintFileData.pendingSaves >= 10 || diffShooter > 10000) {
                        // The counter is reset before the checks below, so a skipped flush still
                        // restarts the count window. A flush is skipped when there is no loaded or
                        // pending map, or when the count is unchanged.
                        fingerprintFileData.pendingSaves = 0;
                        if (fingerprintFileData.loadedValues != null) {
                            HashMap cacheMap = fingerprintFileData.pendingValues;
                            if (cacheMap != null) {
                                // The "down" count acts as the change marker: if it matches
                                // between the pending and loaded maps, nothing is merged or
                                // written.
                                if (fingerprintFileData.getInt("down", cacheMap) == fingerprintFileData.getInt("down", fingerprintFileData.loadedValues)) {
                                    AppLog.info("FileData", "data  no change");
                                } else {
                                    String startTime = (String) fingerprintFileData.loadedValues.get("startTime");
                                    String startDate = (String) fingerprintFileData.loadedValues.get("startDate");
                                    long currentTimeMillis = System.currentTimeMillis();
                                    String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(currentTimeMillis));
                                    long startMillis;
                                    // With no stored start, the current time becomes the start
                                    // time. An unparsable start leaves startMillis at 0, so
                                    // neither startTime nor day is written.
                                    if (TextUtils.isEmpty(startTime)) {
                                        startMillis = currentTimeMillis;
                                    } else {
                                        startMillis = 0;
                                        try {
                                            startMillis = Long.parseLong(startTime);
                                        } catch (NumberFormatException unused) {
                                        }
                                    }
                                    fingerprintFileData.putString("startDate", TextUtils.isEmpty(startDate) ? format : startDate);
                                    fingerprintFileData.putString("endDate", format);
                                    if (startMillis != 0) {
                                        fingerprintFileData.putString("startTime", String.valueOf(startMillis));
                                        if (currentTimeMillis >= startMillis) {
                                            // Whole days since the start: for example, 3 days and
                                            // 5 hours (277200000 ms) gives 3. This is skipped if
                                            // the clock reads earlier than the start.
                                            fingerprintFileData.putString("day", String.valueOf((currentTimeMillis - startMillis) / 86400000));
                                        }
                                    }
                                    long storedException = fingerprintFileData.getLong("exception", fingerprintFileData.loadedValues);
                                    // Adds the parse errors counted since the last flush to the
                                    // stored exception total and writes the sum, then clears the
                                    // counter so each error is counted once.
                                    fingerprintFileData.putLong(fingerprintFileData.parseErrors = (int) (fingerprintFileData.parseErrors + storedException), "exception");
                                    fingerprintFileData.parseErrors = 0;
                                    if (FingerprintAnalysisReporter.debugEnabled) {
                                        AppLog.verbose("FileData", "mCacheMap:%s", fingerprintFileData.pendingValues.toString());
                                    }
                                    // Only the merge runs under the collector's lock; the reads
                                    // before it and the iteration after it do not.
                                    synchronized (fingerprintFileData.lock) {
                                        fingerprintFileData.loadedValues.putAll(fingerprintFileData.pendingValues);
                                    }
                                    Iterator iterator = fingerprintFileData.loadedValues.entrySet().iterator();
                                    StringBuilder builder = new StringBuilder();
                                    // Builds one "key=value" line per loaded entry; each value is
                                    // cast to String.
                                    while (iterator.hasNext()) {
                                        String key = (String) ((Map.Entry) iterator.next()).getKey();
                                        HashMap dataMap = fingerprintFileData.loadedValues;
                                        builder.append(dataMap == null ? "" : StringUtils.concat(new StringBuilder().append(key).append("="), (String) dataMap.get(key), "\n"));
                                    }
                                    String content = builder.toString();
                                    // The dump goes to a TaskRunner built with mode 1 and is
                                    // posted through the collector's handler.
                                    fingerprintFileData.handler.sendNow(new TaskRunner(fingerprintFileData, 1, content), 1209);
                                }
                            }
                        }
                    }
                    // This call is counted even after a flush, so the counter restarts at 1 after
                    // a reset.
                    fingerprintFileData.pendingSaves++;
                    sensorUsageTracker2.iconTime = 0;
                    sensorUsageTracker2.shooterTime = 0;
                    return;
                }
                return;
        }
    }
}
