package app.settings;

import android.net.Uri;

/**
 * Content URIs of the fp provider that the quick-start helpers read.
 */
public final class SettingsUris {
    /**
     * The quick-start rows, whose app_id column names the chosen apps.
     */
    public static final Uri appIdUri = Uri.parse("content://fingerprintui.fpprovider/quick_start_apps");

    private SettingsUris() {
    }
}
