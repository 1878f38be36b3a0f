/*
 * Watches display mode changes on the looper of the given ThreadHandler. Each time the active
 * refresh rate equals the owner's acquireFps while the owner's callback is set, it reschedules the
 * owner's refreshRunnable to run 50 ms later.
 */
package com.vivo.fingerprintui.util;

import android.view.DisplayEventReceiver;

import app.core.ThreadHandler;
import app.text.StringUtils;
import com.vivo.fingerprintui.display.RefreshRateController;

public final class DisplayModeReceiver extends DisplayEventReceiver {
    public final BackgroundLoadCallback owner;

    public DisplayModeReceiver(BackgroundLoadCallback backgroundLoadCallback, ThreadHandler threadHandler) {
        super(threadHandler.getLooper(), 0, 3);
        this.owner = backgroundLoadCallback;
    }

    @Override
    public final void onModeChanged(long j, long j2, int i, long j3) {
        // The rate is compared as an int, so it must equal acquireFps exactly to trigger the
        // refresh.
        int currentRefreshRate = (int) RefreshRateController.getCurrentRefreshRate();
        BackgroundLoadCallback.logMessage(StringUtils.concat(currentRefreshRate, "onModeChanged active fps: "));
        BackgroundLoadCallback backgroundLoadCallback = this.owner;
        if (backgroundLoadCallback.callback != null && backgroundLoadCallback.acquireFps == currentRefreshRate) {
            // Removing before posting leaves at most one pending refresh, so a burst of mode
            // events only pushes it back.
            backgroundLoadCallback.handler.removeCallbacks(backgroundLoadCallback.refreshRunnable);
            BackgroundLoadCallback backgroundLoadCallback2 = this.owner;
            backgroundLoadCallback2.handler.postDelayed(backgroundLoadCallback2.refreshRunnable, 50L);
        }
    }
}
