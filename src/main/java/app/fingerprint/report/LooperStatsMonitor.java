/*
 * Wraps a LooperStats collector whose per-message records are printed by dump as CSV rows.
 * Configuration comes from the global setting fp_looper_stats, parsed as a comma-separated
 * key=value list. loadSettings runs once at construction, and the SettingsObserver registered on
 * that setting is given this monitor. Only values that actually change reset the collected data. A
 * Lease taken from a LeaseRegistry accumulates battery time, which dump adds to the report header.
 * Enabling installs the collector as the process-wide Looper observer, and disabling removes it.
 */
package app.fingerprint.report;

import android.content.ContentResolver;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.KeyValueListParser;

import app.text.StringUtils;
import app.core.AppLog;
import app.fingerprint.ui.FingerprintDebugFlags;
import app.function.FieldKey;
import app.keyguard.bridge.Dumpable;
import app.observer.SettingsObserver;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.FingerprintUiApplication;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.android.internal.os.LooperStats.ExportedEntry;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Looper Stats Monitor
 */
public final class LooperStatsMonitor implements Dumpable {

    private static final String TAG = "LooperStats";
    /**
     * Defaults to -1 on non-debuggable builds unless the persist property is true; that property
     * itself defaults to DeviceUtils.debuggable. Otherwise the default is 0.
     */
    public static final int defaultSamplingInterval = !InternalUtils.IS_DEBUGGABLE
            && !SystemProperties.getBoolean("persist.sys.fingerprint.looper_debuggable",
                    DeviceUtils.debuggable) ? -1 : 0;
    public static final boolean defaultEnabled = FingerprintDebugFlags.looperDebuggable;

    public static LooperStatsMonitor instance;
    /** Read by the presenter when the screen state changes. */
    public static int blockCount;

    public final LooperStats stats;
    public Lease lease;
    public final ContentResolver resolver;

    public boolean enabled = false;
    public boolean trackScreenState = false;
    public boolean ignoreBatteryStatus = false;

    /**
     * Settings are loaded before the observer is registered, so the first values come from the
     * direct read. The lease times the battery time shown by dump.
     */
    public LooperStatsMonitor(FingerprintUiApplication app) {
        this.stats = new LooperStats(defaultSamplingInterval);

        final SettingsObserver observer = new SettingsObserver(this);
        final LeaseRegistry registry = new LeaseRegistry(app);

        this.resolver = app.getContentResolver();
        loadSettings();

        final ContentResolver resolver = this.resolver;
        resolver.registerContentObserver(Settings.Global.getUriFor("fp_looper_stats"), false, observer, 0);
        stats.setDeviceState(registry.getReadonlyClient());
        Lease newLease;
        // The lease is added and, when the registry is not active, started as one step under the
        // registry lock. A startTime above zero marks a running lease, so it is set only when not
        // already positive.
        synchronized (registry.lock) {
            final Lease lease = new Lease(registry);
            registry.leases.add(lease);
            if (!registry.active) {
                synchronized (lease.lock) {
                    if (lease.startTime <= 0L) {
                        lease.startTime = SystemClock.elapsedRealtime();
                    }
                }
            }
            newLease = lease;
        }
        this.lease = newLease;
    }

    public final void loadSettings() {
        final KeyValueListParser parser = new KeyValueListParser(',');
        try {
            // On a malformed value the error is logged and parsing goes on, so every key read
            // below falls back to its default wherever it was not parsed.
            parser.setString(Settings.Global.getString(resolver, "fp_looper_stats"));
        } catch (IllegalArgumentException e) {
            AppLog.error(TAG, "Bad looper_stats settings", e);
        }

        final int samplingInterval = parser.getInt("sampling_interval", defaultSamplingInterval);
        setSamplingInterval(samplingInterval);

        final boolean trackScreenState = parser.getBoolean("track_screen_state", false);
        // Only a change resets the collected stats; rereading the same value keeps the data
        // already gathered.
        if (this.trackScreenState != trackScreenState) {
            this.trackScreenState = trackScreenState;
            stats.setTrackScreenInteractive(trackScreenState);
            stats.reset();
        }

        final boolean ignoreBatteryStatus = parser.getBoolean("ignore_battery_status", false);
        if (this.ignoreBatteryStatus != ignoreBatteryStatus) {
            this.ignoreBatteryStatus = ignoreBatteryStatus;
            stats.setIgnoreBatteryStatus(ignoreBatteryStatus);
            stats.reset();
        }

        // The debug.sys property wins; the setting's enabled value, or defaultEnabled when that is
        // absent, only serves as the property's fallback.
        setEnabled(SystemProperties.getBoolean("debug.sys.fp_looper_stats_enabled",
                parser.getBoolean("enabled", defaultEnabled)));
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.print("Start time: ");
        pw.println(DateFormat.format("yyyy-MM-dd HH:mm:ss", stats.getStartTimeMillis()));
        pw.print("On battery time (ms): ");
        final Lease lease = this.lease;
        long batteryTime;
        if (lease != null) {
            synchronized (lease.lock) {
                // Battery time is the closed total plus the open interval while the lease is
                // running. For example, totalTime 4000 with a lease started 1500 ms ago prints
                // 5500.
                batteryTime = lease.totalTime
                        + (lease.startTime > 0L ? SystemClock.elapsedRealtime() - lease.startTime : 0L);
            }
        } else {
            batteryTime = 0L;
        }
        pw.println(batteryTime);

        // The entries come with the overflow and hash-collision entries and, while enabled, the
        // "__DEBUG_" meta entries (start, end and battery time, sampling interval).
        final ArrayList<ExportedEntry> records = new ArrayList<>(stats.getEntries());
        // Sorted by four successive FieldKey extractors, so ties on one key fall through to the
        // next.
        records.sort(Comparator.comparing(new FieldKey(3)).thenComparing(new FieldKey(4))
                .thenComparing(new FieldKey(5)).thenComparing(new FieldKey(6)));

        pw.println("Record count: " + records.size());
        pw.println(String.join(",", Arrays.asList(
            "pid", "thread_name", "handler_class", "message_name",
            "is_interactive", "message_count",
            "recorded_message_count", "total_latency_micros", "max_latency_micros",
            "total_cpu_micros", "max_cpu_micros", "recorded_delay_message_count",
            "total_delay_millis", "max_delay_millis", "exception_count")));
        for (final ExportedEntry record : records) {
            // Meta entries are skipped so that only message records are printed, although the
            // Record count line above still includes them.
            if (record.messageName.startsWith("__DEBUG_")) continue;
            // Each row follows the 15 header columns in the same order, with is_interactive fixed
            // to false.
            pw.printf(
                "%d,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s\n",
                record.workSourceUid, record.threadName, record.handlerClassName, record.messageName,
                Boolean.FALSE, record.messageCount,
                record.recordedMessageCount, record.totalLatencyMicros, record.maxLatencyMicros,
                record.cpuUsageMicros, record.maxCpuUsageMicros, record.recordedDelayMessageCount,
                record.delayMillis, record.maxDelayMillis, record.exceptionCount);
        }
    }

    public final void setEnabled(boolean enabled) {
        // Does nothing when the state is unchanged. Otherwise it clears the stats, makes the debug
        // meta entries follow the new state, and sets or clears the Looper observer for the whole
        // process.
        if (this.enabled != enabled) {
            AppLog.debug(TAG, "setEnabled " + enabled);
            this.enabled = enabled;
            stats.reset();
            stats.setAddDebugEntries(enabled);
            Looper.setObserver(enabled ? stats : null);
        }
    }

    public final void setSamplingInterval(int samplingInterval) {
        // Accepts -1, 0 or any positive value. For example, -2 is logged and ignored, leaving the
        // previous interval in force.
        if (samplingInterval >= -1) {
            AppLog.debug(TAG, "setSamplingInterval(%d)", samplingInterval);
            stats.setSamplingInterval(samplingInterval);
        } else
            AppLog.warn(TAG, StringUtils.concat(samplingInterval,
                    "Ignored invalid sampling interval (value must be -1, 0 or positive): "));
    }
}
