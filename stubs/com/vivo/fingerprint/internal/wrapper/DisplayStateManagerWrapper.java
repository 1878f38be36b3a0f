package com.vivo.fingerprint.internal.wrapper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the vendor ROM's display-state manager (modules ask it for display and overlay
 * states). A plain stand-in: it records the modules registered and the last state asked for.
 */
public class DisplayStateManagerWrapper {
    public final Context context;
    public final List<String> modules = new ArrayList<>();
    public int displayState = -1;
    public int displayStateReason;
    public boolean overlayState;
    public boolean contentVisible;

    public DisplayStateManagerWrapper(Context context) {
        this.context = context;
    }

    public void registerModule(String module) {
        modules.add(module);
    }

    public void requestDisplayState(int state, int reason) {
        displayState = state;
        displayStateReason = reason;
    }

    public void requestOverlayState(boolean on) {
        overlayState = on;
    }

    public void notifyContentState(boolean visible) {
        contentVisible = visible;
    }
}
