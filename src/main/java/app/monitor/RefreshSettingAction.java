/*
 * Re-registers a setting and resets it to its default. The default is then written into extras,
 * and the setting's listeners are appended to the shared list.
 */
package app.monitor;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public final class RefreshSettingAction implements BiConsumer {
    public final Bundle extras;
    public final ArrayList listeners;

    public RefreshSettingAction(Bundle b, ArrayList l) {
        extras = b;
        listeners = l;
    }

    @Override
    public final void accept(Object o, Object o2) {
        String s = (String) o;
        Setting setting = (Setting) o2;
        setting.register();
        // Resetting before putToBundle makes the bundle carry the default rather than the old
        // value.
        setting.resetToDefault();
        setting.putToBundle(extras);
        setting.copyListeners(listeners);
    }
}
