/*
 * Sets the default quick-start type to 0 and, on class load, calls the default colour and icon
 * helpers, discarding their results, so they log and read device properties.
 */
package app.fingerprint;

import android.util.Log;

public abstract class QuickStartConfig {
    public static final int defaultType;

    static {
        defaultType = 0;
        QuickStartHelper.getDefaultSingleColor();
        QuickStartHelper.getDefaultFpIcon();
        Log.d("QuickStartHelper", "getDefaultFpIconType");
        DeviceHelper.isCtBmwModel();
        QuickStartHelper.getDefaultDoubleColor();
    }
}
