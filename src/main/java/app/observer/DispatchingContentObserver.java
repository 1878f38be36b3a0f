package app.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.monitor.SettingsMonitor;

/**
 * Content observer of the settings registry. Kind 3 forwards a changed settings URI to the
 * monitor, which re-reads the setting named by the URI's last segment on the handler's thread.
 */
public final class DispatchingContentObserver extends ContentObserver {
    public final SettingsMonitor monitor;
    public final int kind;

    public DispatchingContentObserver(SettingsMonitor monitor, Handler handler, int kind) {
        super(handler);
        this.monitor = monitor;
        this.kind = kind;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        if (uri == null) {
            return;
        }
        SettingsMonitor.logDebug("setting changed: %s", uri);
        SettingsMonitor.notifySettingChanged(monitor, uri.getLastPathSegment(), uri, true);
    }
}
