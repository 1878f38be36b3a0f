/*
 * Calls LooperStatsMonitor.loadSettings for every change notification and ignores both the URI and
 * the self-change flag. Because the handler is null, onChange runs on the thread that delivers the
 * notification.
 */
package app.observer;

import android.database.ContentObserver;
import android.net.Uri;

import app.fingerprint.report.LooperStatsMonitor;

/**
 * Reloads the looper stats settings when "fp_looper_stats" changes.
 */
public final class SettingsObserver extends ContentObserver {
    public final LooperStatsMonitor monitor;

    public SettingsObserver(LooperStatsMonitor monitor) {
        super(null);
        this.monitor = monitor;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        monitor.loadSettings();
    }
}
