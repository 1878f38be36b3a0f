/*
 * Base for monitored settings. Each one holds a key, a current and a default value, and a list of
 * SettingEventHandler listeners. Subclasses decide how a setting matches a key, registers, resets
 * and takes new values, while this class writes values into Bundles and fans out change events.
 * Settings are ordered by key.
 */
package app.monitor;

import android.os.Bundle;

import app.core.AppLog;
import app.fingerprint.dialog.SettingEventHandler;
import org.greenrobot.eventbus.EventBus;

import com.vivo.fingerprintui.event.SettingEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Setting implements Comparable {
    /**
     * A copy-on-write list, so iterating it in setValue or AddListenerAction sees a fixed snapshot
     * even if handlers add or remove listeners meanwhile.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public Object defaultValue;
    public String key;
    public Object value;

    /**
     * Appends every listener to the given list, or to a new one when null. It returns that list,
     * so one list can gather listeners across many settings.
     */
    public final List copyListeners(ArrayList arrayList) {
        ArrayList result;
        if (arrayList == null) {
            result = new ArrayList();
        } else {
            result = arrayList;
        }
        result.addAll(listeners);
        return result;
    }

    @Override
    public final int compareTo(Object obj) {
        // Ordering is by key alone, so two settings with the same key compare equal.
        return key.compareTo(((Setting) obj).key);
    }

    /**
     * Only Boolean, Integer, String and Float values are supported; anything else, including null,
     * throws IllegalStateException.
     */
    public final void putToBundle(Bundle bundle) {
        Object obj = value;
        if (obj instanceof Boolean) {
            bundle.putBoolean(key, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Integer) {
            bundle.putInt(key, ((Integer) obj).intValue());
        } else if (obj instanceof String) {
            bundle.putString(key, (String) obj);
        } else if (obj instanceof Float) {
            bundle.putFloat(key, ((Float) obj).floatValue());
        } else {
            throw new IllegalStateException("unsupported value type");
        }
    }

    public abstract boolean matches(String str);

    public abstract void register();

    public abstract void resetToDefault();

    public abstract boolean updateValue(Object obj);

    public void setValue(Integer num) {
        Object obj = value;
        value = num;
        // Listeners and the EventBus are told only when the new number differs by equals from the
        // old value. Setting 3 twice in a row notifies once.
        if (!num.equals(obj)) {
            Bundle bundle = new Bundle();
            putToBundle(bundle);
            SettingEvent settingEvent = new SettingEvent(bundle);
            CopyOnWriteArrayList copyOnWriteArrayList = listeners;
            int size = copyOnWriteArrayList.size();
            Iterator it = copyOnWriteArrayList.iterator();
            while (it.hasNext()) {
                SettingEventHandler handler = (SettingEventHandler) it.next();
                if (handler != null) {
                    handler.handleSettingEvent(settingEvent);
                } else {
                    AppLog.verbose("SettingsMonitor", "empty listener in " + key, new Object[0]);
                }
            }
            // The iterator saw the list as it was before the loop, so a size change means a
            // handler changed the list while being notified.
            if (size != copyOnWriteArrayList.size()) {
                AppLog.verbose("SettingsMonitor", "removed listener for " + key, new Object[0]);
            }


            // The same event goes to the EventBus after all direct listeners have run.
            EventBus.getDefault().post(settingEvent);
        }
    }
}
