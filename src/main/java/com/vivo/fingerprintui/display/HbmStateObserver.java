/*
 * Watches the HBM node and, on each event, reads it again, updating HbmState.state only when the
 * value changed and logging the change when a controller is attached.
 */
package com.vivo.fingerprintui.display;

import android.os.FileObserver;

import app.core.AppLog;
import app.text.StringUtils;

import java.io.File;

public final class HbmStateObserver extends FileObserver {
    public final HbmState hbmState;

    public HbmStateObserver(HbmState hbmState, File file) {
        // Mask 8 is FileObserver.CLOSE_WRITE: events arrive when a writer closes the file.
        super(file, 8);
        this.hbmState = hbmState;
    }

    @Override
    public final void onEvent(int event, String path) {
        int tempHbmState = HbmState.readHbmState();

        // onEvent runs on FileObserver's own thread, so state is written from there.
        if (this.hbmState.state == tempHbmState) {
            AppLog.debug("HbmReadWrite", "event " + event + ", hbm state not change, current " + tempHbmState);
            return;
        }

        AppLog.debug("HbmReadWrite", "event " + event + ", hbm changed to " + tempHbmState);

        HbmState hbmState = this.hbmState;
        hbmState.state = tempHbmState;

        FingerprintOverlayController listener = hbmState.listener;
        if (listener == null) {
            AppLog.debug("HbmReadWrite", "no HbmEventListener");
        } else {
            FingerprintOverlayController.logInfo(StringUtils.concat(tempHbmState, "onHbmStateChanged "));
        }


    }
}
