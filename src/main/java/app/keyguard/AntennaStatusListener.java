/*
 * Binder callback that feeds antenna status reports into the controller's AntennaDetector, storing
 * each 0 or 1 status and rescheduling the detector's handler work when the status differs from the
 * last handled one.
 */
package app.keyguard;

import com.vivo.fingerprint.ui.IAntennaStatusListener;
import com.vivo.fingerprintui.util.AntennaDetector;
import com.vivo.fingerprintui.util.HalStatusTask;

public final class AntennaStatusListener extends IAntennaStatusListener.Stub {
    public final SideCapacitiveAntennaUnlockController controller;

    public AntennaStatusListener(SideCapacitiveAntennaUnlockController controller) {
        this.controller = controller;
    }

    public final void notifyFpClientAntennaStatus(int status) {
        AntennaDetector detector = controller.antennaDetector;
        if (detector != null && (status == 0 || status == 1)) {
            int old = detector.status.getAndSet(status);
            int lastStatus = detector.lastStatus;
            // A repeat of the stored value posts nothing while lastStatus is -1. Pending handler
            // work is cleared first, so only the new task waits.
            if (status != lastStatus && (old != status || lastStatus != -1)) {
                detector.handler.removeCallbacksAndMessages((Object) null);
                detector.handler.post(new HalStatusTask(2, detector));
            }
        }
    }
}
