/*
 * Boolean setting driven by broadcast intents. register listens for the setting's action strings
 * for all users, and the subclass's parseIntent turns each delivered intent into a Boolean.
 * updateValue stores that Boolean and reports whether the stored value flipped. The value starts
 * at false and resets to false.
 */
package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserHandle;
import android.text.TextUtils;

public abstract class BroadcastSetting extends ActionListMonitor {
    public final SettingsMonitor monitor;

    @Override
    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        for (String str : actions) {
            intentFilter.addAction(str);
        }
        Context context = monitor.context;
        // Intents are delivered through the monitor's shared unlockReceiver, with
        // monitor.settingsTracker as the scheduler handler and no required broadcast permission.
        context.registerReceiverAsUser(monitor.unlockReceiver, UserHandle.ALL,
                intentFilter, null, monitor.settingsTracker, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void resetToDefault() {
        value = defaultValue;
    }

    public abstract Boolean parseIntent(Intent intent);

    public BroadcastSetting(SettingsMonitor m, String key) {
        // Given only a key, the setting uses that key as its single action.
        this(m, key, new String[]{key});
    }

    public BroadcastSetting(SettingsMonitor m, String key, String[] actions) {
        super(m, key, actions);
        monitor = m;
        defaultValue = false;
        value = defaultValue;
    }

    @Override
    public final boolean matches(String str) {
        // A match needs an exact string match with any one action; TextUtils.equals also counts
        // two nulls as equal.
        for (String str2 : actions) {
            if (TextUtils.equals(str2, str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updateValue(Object obj) {
        boolean changed = true;
        Boolean booleanValue = parseIntent((Intent) obj);
        // This assumes value holds a Boolean, which the constructor and resetToDefault ensure. An
        // unchanged result returns false without writing.
        if (((Boolean) value).booleanValue() == booleanValue) {
            changed = false;
        } else {
            value = booleanValue;
        }
        return changed;
    }

}
