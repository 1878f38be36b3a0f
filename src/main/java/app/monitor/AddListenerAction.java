/*
 * Attaches one SettingEventHandler to the Setting passed to accept and skips it if it is already
 * attached. When notifyOnAdd is set, it also writes that setting's current value into the shared
 * extras Bundle.
 */
package app.monitor;

import android.os.Bundle;

import app.fingerprint.dialog.SettingEventHandler;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class AddListenerAction implements BiConsumer {
    public final SettingEventHandler listener;
    public final Bundle extras;
    public final boolean notifyOnAdd;

    public AddListenerAction(SettingEventHandler l, boolean notify, Bundle b) {
        listener = l;
        notifyOnAdd = notify;
        extras = b;
    }

    @Override
    public final void accept(Object o, Object o2) {
        String s = (String) o;
        Setting setting = (Setting)o2;
        CopyOnWriteArrayList arr = setting.listeners;
        Iterator iterator = arr.iterator();
        boolean existed = false;

        while (iterator.hasNext()) {
            SettingEventHandler existing = (SettingEventHandler) iterator.next();
            // Duplicates are found by reference identity, not equals, so two equal but distinct
            // handler objects are both kept.
            if (existing == listener) {
                SettingsMonitor.logWarn("duplicate listener in %s not allowed", setting.key);
                existed = true;
                break;
            }
        }

        if (!existed) {
            setting.listeners.add(listener);
        }

        // This runs even when the listener was a duplicate, so the caller's bundle still receives
        // the current value.
        if (notifyOnAdd) {
            setting.putToBundle(extras);
        }
    }
}
