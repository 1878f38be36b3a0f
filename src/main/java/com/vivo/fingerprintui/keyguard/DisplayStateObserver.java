package com.vivo.fingerprintui.keyguard;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Reads the default display's power state, which can lag behind the keyguard's screen flag.
 */
public final class DisplayStateObserver {
    public final DisplayManager displayManager;

    public DisplayStateObserver(Context context) {
        displayManager = context.getSystemService(DisplayManager.class);
    }

    public final boolean isOff() {
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        return display != null && display.getState() == Display.STATE_OFF;
    }
}
