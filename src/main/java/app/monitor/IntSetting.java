/*
 * Boolean view of an integer system setting. readValue maps the stored int to on or off, and
 * writeBack stores onValue or offValue according to the default. The shorter constructor uses 1
 * for on and 0 for off.
 */
package app.monitor;

import android.provider.Settings;

public class IntSetting extends SettingObserver {
    public int onValue;
    public int offValue;

    public IntSetting(SettingsMonitor monitor, String key, int type, boolean defaultOn) {
        this(monitor, key, type, defaultOn, 1, 0);
    }

    public IntSetting(SettingsMonitor monitor, String key, int type, boolean defaultOn, int onValue, int offValue) {
        super(monitor, key, type, defaultOn);
        this.onValue = onValue;
        this.offValue = offValue;
    }

    @Override
    public final Object readValue() throws Settings.SettingNotFoundException {
        return isEnabled(getInt(key));
    }

    @Override
    public final boolean writeBack() {
        return putInt(((Boolean) defaultValue).booleanValue() ? onValue : offValue, key);
    }

    public boolean isEnabled(int value) {
        // Any value other than offValue counts as enabled. With on 1 and off 0, a stored 2 reads
        // as true, and only 0 reads as false.
        return value == onValue || value != offValue;
    }
}
