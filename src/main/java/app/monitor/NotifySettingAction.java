/*
 * Applies one incoming change to each Setting it is offered. Settings whose matches rejects the
 * key are skipped. useSecondType picks which family is accepted: SettingObserver when true,
 * ActionListMonitor when false. On a real change, the new value goes into extras and the setting's
 * listeners are appended to the shared list.
 */
package app.monitor;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public final class NotifySettingAction implements BiConsumer {
    public final ArrayList listeners;
    public final String key;
    public final Object value;
    public final Bundle extras;
    public final boolean useSecondType;

    public NotifySettingAction(String k, boolean secondType, Object v, Bundle b, ArrayList l) {
        key = k;
        useSecondType = secondType;
        value = v;
        extras = b;
        listeners = l;
    }

    @Override
    public final void accept(Object o, Object o2) {
        String s = (String) o;
        Setting setting = (Setting) o2;
        if (!setting.matches(key)) {
            return;
        }
        if (useSecondType) {
            if (!(setting instanceof SettingObserver)) {
                return;
            }
        } else if (!(setting instanceof ActionListMonitor)) {
            return;
        }

        // Nothing is recorded unless updateValue reports a change, so an unchanged value adds
        // neither bundle entries nor listeners.
        if (setting.updateValue(value)) {
            SettingsMonitor.logInfo("setting %s changed to %s", s, setting.value);
            setting.putToBundle(extras);
            setting.copyListeners(listeners);
        }
    }
}
