/*
 * Boolean view of a string system setting. A stored trueValue reads as on and falseValue as off,
 * and writeBack stores whichever string matches the default.
 */
package app.monitor;

import android.provider.Settings;
import android.text.TextUtils;

public final class StringSetting extends SettingObserver {
    public final String falseValue;
    public final String trueValue;

    public StringSetting(SettingsMonitor monitor, String key, boolean defaultOn, String trueValue, String falseValue) {
        super(monitor, key, 0, defaultOn);
        this.trueValue = trueValue;
        this.falseValue = falseValue;
    }

    @Override
    public final Object readValue() throws Settings.SettingNotFoundException {
        String str = getString(key);
        // A missing entry throws SettingNotFoundException instead of being read as off.
        if (str == null) {
            throw new Settings.SettingNotFoundException(key);
        }
        // Any other string keeps the current value, so if the value is true and the setting holds
        // neither string, readValue returns true.
        boolean booleanValue = ((Boolean) value).booleanValue();
        if (TextUtils.equals(str, trueValue)) {
            booleanValue = true;
        } else if (TextUtils.equals(str, falseValue)) {
            booleanValue = false;
        }
        return booleanValue ? true : false;
    }

    @Override
    public final boolean writeBack() {
        return putString(key, ((Boolean) defaultValue).booleanValue() ? trueValue : falseValue);
    }
}
