package tasks;

import android.os.Message;

import app.core.AppLog;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.visibility.DisplayController;
import app.keyguard.ScreenOffUnlockController;

import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;
import com.vivo.fingerprintui.util.FingerprintHal;

/**
 * A delayed recheck, chosen by kind: 11 rechecks the keyguard status of a
 * ScreenOffUnlockController, 12 re-evaluates fingerprint listening on a KeyguardUpdateMonitor
 * (posted after a hardware-unavailable error), 13 reconnects a FingerprintHal's HAL, 14 is the
 * watchdog of a DisplayController's display request: it fires when a requested mode has not
 * finished within 9900 ms.
 */
public final class RecheckRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public RecheckRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 14: restarts the watchdog, holding its wake lock until it fires.
     */
    public final void reschedule() {
        DisplayController controller = (DisplayController) owner;
        controller.handler.removeMessages(209);
        controller.watchdogWakeLock.acquire(10000L);
        Message message = Message.obtain(controller.handler, this);
        message.what = 209;
        controller.handler.sendMessageDelayed(message, 9900L);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11:
                ((ScreenOffUnlockController) owner).checkKeyguardStatus();
                return;
            case 12:
                KeyguardUpdateMonitor.logVerbose("retry listening after hardware error");
                ((KeyguardUpdateMonitor) owner).updateFingerprintListeningState();
                return;
            case 13: {
                // Reschedules itself up to 20 times, and a successful check resets the count.
                // After 20 failures the count stays at 20, so a later death posting runs one
                // check and stops until a success or scheduleRecheck resets it.
                FingerprintHal hal = (FingerprintHal) owner;
                FingerprintHal.logHal("Retrying connect hal after HW unavailable, attempt " + hal.restartCount);
                synchronized (hal) {
                    if (hal.halImpl.checkHalService() && hal.halImpl.isTouchHalValid()) {
                        hal.restartCount = 0;
                        return;
                    }
                    if (hal.restartCount < 20) {
                        hal.restartCount++;
                        hal.handler.replaceDelayed(this, 1110, 500L);
                    }
                }
                return;
            }
            case 14: {
                DisplayController controller = (DisplayController) owner;
                AppLog.warn("Display.Dog", "display request not finished, mode: %s", DisplayController.modeName(controller.request.request));
                if (controller.watchdogWakeLock.isHeld()) {
                    controller.watchdogWakeLock.release();
                }
                BugreportCenter.reportBugWithSub(0, "doze-timeout");
                return;
            }
            default:
        }
    }
}
