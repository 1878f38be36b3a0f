/*
 * HandlerThread whose single-name constructor uses priority -4 and enables the setup that runs
 * once the looper is prepared. At that point onLooperPrepared moves the thread into group 5 and
 * applies the trace tag and slow-log thresholds from the public fields. Those fields are read only
 * there, so changes must be made before start() to take effect.
 */
package app.core;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public final class TracedHandlerThread extends HandlerThread {

    public long traceTag;
    public long slowLogThresholdMs;
    public long slowDispatchThresholdMs;
    public boolean threadGroupEnabled;

    public TracedHandlerThread(String name) {
        super(name, -4);
        traceTag = 0;
        // Both thresholds must be positive for onLooperPrepared to apply them; a zero in either
        // skips the call entirely.
        slowLogThresholdMs = 100;
        slowDispatchThresholdMs = 200;
        threadGroupEnabled = true;
    }

    @Override
    public final void onLooperPrepared() {
        if (threadGroupEnabled) {
            try {
                // A refused group change is logged as a warning and the looper still runs.
                Process.setThreadGroup(Process.myTid(), 5);
            } catch (IllegalArgumentException | SecurityException e) {
                AppLog.warnWithTrace("FpThread", "setThreadGroup failed!", e);
            }
        }
        Looper looper = getLooper();
        // A trace tag of 0 leaves the looper without tracing.
        if (traceTag > 0) {
            looper.setTraceTag(traceTag);
        }
        if (slowLogThresholdMs > 0 && slowDispatchThresholdMs > 0) {
            looper.setSlowLogThresholdMs(slowLogThresholdMs, slowDispatchThresholdMs);
        }
    }

    // Leaves every setting unset: no thread group change, no trace tag, no slow-log thresholds.
    public TracedHandlerThread(String name, int variant) {
        super(name);
    }
}
