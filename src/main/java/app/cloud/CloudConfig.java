/*
 * Holds cloud sync settings: a shared instance slot, a context, the log tag prefix and an enabled
 * flag.
 */
package app.cloud;

import android.content.Context;

public final class CloudConfig {
    public static CloudConfig instance;
    public static final String TAG_PREFIX = "LGS_".concat("CloudData");
    public static final boolean enabled;
    public Context context;

    static {
        enabled = true;
    }
}
