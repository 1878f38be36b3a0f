/*
 * Reads its key as a float, an int or a string depending on readMode, throwing
 * SettingNotFoundException for absent values so the base class uses the default.
 */
package app.monitor;

import android.provider.Settings;

public final class SettingValueObserver extends SettingObserver {
    public final int readMode;

    public SettingValueObserver(SettingsMonitor svc, String key, int settingType, Object defValue, int readMode) {
        super(svc, key, settingType, defValue);
        this.readMode = readMode;
    }

    /**
     * Without an explicit mode the value is read as an int (mode 1).
     */
    public SettingValueObserver(SettingsMonitor svc, String key, int settingType, int defValue) {
        super(svc, key, settingType, defValue);
        this.readMode = 1;
    }

    @Override
    public final Object readValue() throws Settings.SettingNotFoundException {
        switch (this.readMode) {
            case 0:
                // A missing or unparsable float is treated as missing so the caller falls back to the default.
                String f = getString(this.key);
                if (f == null) {
                    throw new Settings.SettingNotFoundException(this.key);
                }
                try {
                    return Float.valueOf(f);
                } catch (NumberFormatException e) {
                    throw new Settings.SettingNotFoundException(this.key);
                }
            case 1:
                // For the system, global and secure tables getInt throws by itself when the key is
                // missing.
                return Integer.valueOf(getInt(this.key));
            default:
                // Any mode other than 0 and 1 returns the raw string.
                String s = getString(this.key);
                if (s == null) {
                    throw new Settings.SettingNotFoundException(this.key);
                }
                return s;
        }
    }
}
