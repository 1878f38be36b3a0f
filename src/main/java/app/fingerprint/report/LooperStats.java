package app.fingerprint.report;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The framework's looper stats with this app's sampling interval: a positive interval samples one
 * message in that many in detail, 0 samples every message and -1 none.
 */
public final class LooperStats extends com.android.internal.os.LooperStats {
    public static final int ENTRIES_SIZE_CAP = 1500;
    public volatile int samplingInterval;
    /** Per-thread holders registered by the presenters, keyed by thread id. */
    public final ConcurrentHashMap<Long, Object> callbacks = new ConcurrentHashMap<>();

    public LooperStats(int samplingInterval) {
        super(Math.max(1, samplingInterval), ENTRIES_SIZE_CAP);
        this.samplingInterval = samplingInterval;
    }

    @Override
    public final void setSamplingInterval(int samplingInterval) {
        this.samplingInterval = samplingInterval;
        super.setSamplingInterval(Math.max(1, samplingInterval));
    }

    @Override
    protected final boolean shouldCollectDetailedData() {
        return samplingInterval > 0 ? super.shouldCollectDetailedData() : samplingInterval == 0;
    }
}
