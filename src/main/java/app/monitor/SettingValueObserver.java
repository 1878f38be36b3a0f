package app.monitor;

import android.provider.Settings;

/**
 * readMode 0 reads a float, 1 reads an int, and any other value reads a string.
 */
public final class SettingValueObserver extends SettingObserver {
    public final int readMode;

    public SettingValueObserver(SettingsMonitor svc, String key, int settingType, Object defValue, int readMode) {
        super(svc, key, settingType, defValue);
        this.readMode = readMode;
    }

    /**
     * Integer defaults read as int.
     */
    public SettingValueObserver(SettingsMonitor svc, String key, int settingType, int defValue) {
        super(svc, key, settingType, defValue);
        this.readMode = 1;
    }

    @Override
    public final Object readValue() throws Settings.SettingNotFoundException {
        switch (this.readMode) {
            case 0:
                // getFloat never throws, so a missing float yields -1.0f rather than the default.
                return getFloat(this.key);
            case 1:
                return Integer.valueOf(getInt(this.key));
            default:
                String s = getString(this.key);
                // A null string is treated as missing so the caller falls back to the default.
                if (s == null) {
                    throw new Settings.SettingNotFoundException(this.key);
                }
                return s;
        }
    }
}
