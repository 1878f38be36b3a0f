/*
 * Reads the panel driver's display uevents, turns them into messages on the overlay controller's
 * handler, and traces unlock milestones. The two shooter keys are exclusive, and
 * ANTIFAKE_SHOOTER_SHOW wins when both are present. SMART_AOD and LCM_SHOW are handled on every
 * event that gets past the shooter parsing. On a screen-off unlock the controller's reporter, when
 * there is one, gets its touch-down and auth times along with the current wall-clock time.
 */
package com.vivo.fingerprintui.display;

import android.os.UEventObserver;

import app.core.AppLog;
import app.fingerprint.report.FingerprintAnalysisReporter;

import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprintui.util.DeviceUtils;

/**
 * Display uevents of the panel driver, handed to OverlayController's handler: anti-fake shooter
 * (7), shooter (2), smart AOD (4), and with smartAod a shooter hide (5), else frame tracking (6).
 */
public final class DisplayUEventObserver extends UEventObserver {
    public final OverlayController controller;

    public DisplayUEventObserver(OverlayController controller) {
        this.controller = controller;
    }

    /**
     * -1 when the value is not a number.
     */
    public static int parseState(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Integer.parseInt also throws on null and on text with spaces around the digits, so
            // those give -1 too.
            return -1;
        }
    }

    @Override
    public void onUEvent(UEventObserver.UEvent event) {
        AppLog.debug("FingerprintView", "event:" + event);
        String show = event.get("LCM_SHOW");
        String eye = event.get("SMART_AOD");
        String eShooter = event.get("FINGERSHOOTER_SHOW");
        String antiFake = event.get("ANTIFAKE_SHOOTER_SHOW");
        OverlayController.logInfo("show:" + show + ", smart:" + eye + ", eShooter:" + eShooter + ", antiFakeShooter:" + antiFake);
        if (antiFake != null) {
            int state = parseState(antiFake);
            if (state == -1) {
                OverlayController.logInfo("Could not parse switch state from event " + event);
                // Returning here also skips the SMART_AOD and LCM_SHOW handling of the same event.
                // A value of "-1" is dropped the same way as text that is not a number.
                return;
            }
            controller.handler.obtainMessage(7, state, 0).sendToTarget();
        } else if (eShooter != null) {
            int state = parseState(eShooter);
            if (state == -1) {
                OverlayController.logInfo("Could not parse switch state from event " + event);
                return;
            }
            controller.handler.obtainMessage(2, state, 0).sendToTarget();
            if (DeviceUtils.smartAod) {
                controller.handler.obtainMessage(5, 0, 0).sendToTarget();
            } else if (state == 1) {
                // With smart AOD off, only a shown shooter (state 1) starts frame tracking, with 2
                // as arg1.
                controller.handler.obtainMessage(6, 2, 0).sendToTarget();
            }
        }
        if (eye != null) {
            // The raw SMART_AOD text goes out unparsed, as the message object.
            controller.handler.obtainMessage(4, eye).sendToTarget();
        }
        // A screen-off unlock reaching the desktop reports its timing; a screen-on one only traces.
        if ("ON_UNLOCK".equals(show)) {
            AnalysisManager.trace("onShowDesktop");
            AnalysisManager.trace("onSpeedExit");
        } else if ("OFF_UNLOCK".equals(show)) {
            AnalysisManager.trace("offShowDesktop");
            AnalysisManager.trace("offSpeedExit");
            FingerprintAnalysisReporter reporter = controller.service;
            if (reporter != null) {
                // One timestamp serves as both the end of the unlock timing and the light time, so
                // the two reports share the same instant.
                long now = System.currentTimeMillis();
                reporter.reportTiming(reporter.touchDownTime, reporter.authTime, now);
                reporter.reportLightTime(now);
            }
        }
    }
}
