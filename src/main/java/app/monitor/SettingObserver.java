/*
 * Base for settings backed by a settings table chosen by settingType (0 system, 1 global, 2
 * secure). Subclasses supply readValue; updateValue and resetToDefault call it and fall back to
 * the default when the setting is absent. register subscribes the monitor's shared content
 * observer to the key's URI, and the get and put helpers route each read or write to the matching
 * table, passing the monitor's user id for the system and secure tables.
 */
package app.monitor;

import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public abstract class SettingObserver extends Setting {
    public final SettingsMonitor monitor;
    public final int settingType;
    /**
     * When true, resetToDefault stores the default into the settings table if the key is absent.
     */
    public boolean writeBack;

    /**
     * Must throw SettingNotFoundException when the key is absent so callers can substitute the
     * default.
     */
    public abstract Object readValue() throws Settings.SettingNotFoundException;

    public SettingObserver(SettingsMonitor monitor, String key, int stype, Object defVal) {
        this.monitor = monitor;
        this.settingType = stype;
        this.key = key;
        this.defaultValue = defVal;
        this.value = defVal;
        this.writeBack = false;
    }

    @Override
    public final boolean matches(String key) {
        return TextUtils.equals(this.key, key);
    }

    /**
     * Only Integer and String defaults can be written; any other default type reports failure.
     * Note that putInt takes the value first and the key second.
     */
    public boolean writeBack() {
        if (this.defaultValue instanceof Integer) {
            return putInt(((Integer) this.defaultValue).intValue(), this.key);
        }
        if (this.defaultValue instanceof String) {
            return putString(this.key, (String) this.defaultValue);
        }
        return false;
    }

    /**
     * The argument is ignored; the value is reread from the table and reported as changed only
     * when it differs by equals, e.g. cached 1 and read 1 returns false without touching value.
     */
    @Override
    public final boolean updateValue(Object o) {
        Object newValue;
        try {
            newValue = readValue();
        } catch (Settings.SettingNotFoundException e) {
            newValue = this.defaultValue;
        }
        if (newValue.equals(this.value)) {
            return false;
        }
        this.value = newValue;
        return true;
    }

    @Override
    public final void resetToDefault() {
        // Unlike updateValue, this always overwrites the cached value and reports no change flag.
        try {
            this.value = readValue();
        } catch (Settings.SettingNotFoundException e) {
            this.value = this.defaultValue;
            if (this.writeBack) {
                SettingsMonitor.logDebug("write back %s to %s", this.key, this.value);
                if (!writeBack()) {
                    SettingsMonitor.logWarn("write back %s failed!!", this.key);
                }
            }
        }
    }

    /**
     * Updates the cached value first, then writes it to the table; the write result is not
     * checked.
     */
    @Override
    public final void setValue(Integer value) {
        super.setValue(value);
        putInt(value.intValue(), this.key);
    }

    @Override
    public final void register() {
        Uri uri = null;
        // A settingType other than 0, 1 or 2 leaves uri null, so nothing is registered and the
        // case is only logged.
        switch (this.settingType) {
            case 0:
                uri = Settings.System.getUriFor(this.key);
                break;
            case 1:
                uri = Settings.Global.getUriFor(this.key);
                break;
            case 2:
                uri = Settings.Secure.getUriFor(this.key);
                break;
        }
        if (uri != null) {
            // -1: observe changes for all users
            this.monitor.contentResolver.registerContentObserver(uri, true, this.monitor.contentObserver, -1);
        } else {
            SettingsMonitor.logWarn("unknown uri type(%d) found in %s!!!", Integer.valueOf(this.settingType), this.key);
        }
    }

    /**
     * The global table is not read here; it and unknown types return -1.0, the same value used as
     * the default for a missing key.
     */
    public final float getFloat(String key) {
        switch (this.settingType) {
            case 0:
                return Settings.System.getFloatForUser(this.monitor.contentResolver, key, -1.0f, this.monitor.userId);
            case 2:
                return Settings.Secure.getFloatForUser(this.monitor.contentResolver, key, -1.0f, this.monitor.userId);
            default:
                return -1.0f;
        }
    }

    /**
     * Global reads take no user id because that table is device-wide; an unknown type returns -1
     * instead of throwing.
     */
    public final int getInt(String key) throws Settings.SettingNotFoundException {
        switch (this.settingType) {
            case 0:
                return Settings.System.getIntForUser(this.monitor.contentResolver, key, this.monitor.userId);
            case 1:
                return Settings.Global.getInt(this.monitor.contentResolver, key);
            case 2:
                return Settings.Secure.getIntForUser(this.monitor.contentResolver, key, this.monitor.userId);
            default:
                return -1;
        }
    }

    public final String getString(String key) {
        switch (this.settingType) {
            case 0:
                return Settings.System.getStringForUser(this.monitor.contentResolver, key, this.monitor.userId);
            case 1:
                return Settings.Global.getString(this.monitor.contentResolver, key);
            case 2:
                return Settings.Secure.getStringForUser(this.monitor.contentResolver, key, this.monitor.userId);
            default:
                return null;
        }
    }

    /**
     * Returns the provider's success flag, or false for an unknown settingType.
     */
    public final boolean putInt(int v, String key) {
        switch (this.settingType) {
            case 0:
                return Settings.System.putIntForUser(this.monitor.contentResolver, key, v, this.monitor.userId);
            case 1:
                return Settings.Global.putInt(this.monitor.contentResolver, key, v);
            case 2:
                return Settings.Secure.putIntForUser(this.monitor.contentResolver, key, v, this.monitor.userId);
            default:
                return false;
        }
    }

    public final boolean putString(String key, String val) {
        switch (this.settingType) {
            case 0:
                return Settings.System.putStringForUser(this.monitor.contentResolver, key, val, this.monitor.userId);
            case 1:
                return Settings.Global.putString(this.monitor.contentResolver, key, val);
            case 2:
                return Settings.Secure.putStringForUser(this.monitor.contentResolver, key, val, this.monitor.userId);
            default:
                return false;
        }
    }
}
