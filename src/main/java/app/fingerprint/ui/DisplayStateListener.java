/*
 * Receives display state change callbacks over binder and sends each one to one of three owner
 * types, chosen by callbackType. Type 0 forwards the values to a FingerprintUiBinder's remote
 * callback and also posts them to that binder's handler. Types 1 and other drive a screen-off or
 * side-sensor unlock controller, whose aodTouchState field this listener reads to detect state
 * transitions and then overwrites with the new state.
 */
package app.fingerprint.ui;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.keyguard.ScreenOffUnlockController;
import app.keyguard.SideCapacitiveAntennaUnlockController;
import app.keyguard.bridge.FingerprintUiCallback;

import android.os.Message;
import android.os.RemoteException;

import com.vivo.fingerprint.ui.IDisplayStateListener;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.keyguard.KeyguardUpdateMonitor;

public final class DisplayStateListener extends IDisplayStateListener.Stub {
    /**
     * Selects the owner cast: 0 is FingerprintUiBinder, 1 is ScreenOffUnlockController, and any
     * other value is SideCapacitiveAntennaUnlockController. A mismatched owner throws
     * ClassCastException on the first callback.
     */
    public final int callbackType;
    public final Object owner;

    public DisplayStateListener(int callbackType, Object owner) {
        this.callbackType = callbackType;
        this.owner = owner;
    }

    /**
     * Runs on a binder thread, without taking the owner's lock as the finished callback does.
     */
    @Override // com.vivo.fingerprint.ui.IDisplayStateListener
    public void onDisplayStateChangeStart(int state, float brightness, int from) {
        switch (this.callbackType) {
            case 0:
                FingerprintUiBinder fpuiService = (FingerprintUiBinder) this.owner;
                FingerprintUiCallback callback = fpuiService.callback;
                if (callback != null) {
                    try {
                        // A RemoteException from the callback is swallowed, so the message below
                        // is posted whether delivery worked or not.
                        callback.onLcmBrightness(state, brightness, from);
                    } catch (RemoteException e) {
                    }
                }
                // Packs state into arg1, from into arg2 and the boxed brightness into obj under
                // code 13.
                Message.obtain(fpuiService.handler, 13, state, from, Float.valueOf(brightness)).sendToTarget();
                return;
            case 1:
                ScreenOffUnlockController screenOff = (ScreenOffUnlockController) this.owner;
                // Only state 1 on an interactive device calls onScreenTurningOn; every other state
                // is ignored here.
                if (screenOff.monitor.deviceInteractive && state == 1) {
                    screenOff.onScreenTurningOn();
                }
                return;
            default:
                SideCapacitiveAntennaUnlockController sidefingerprint = (SideCapacitiveAntennaUnlockController) this.owner;
                if (sidefingerprint.monitor.deviceInteractive && state == 1) {
                    sidefingerprint.onScreenTurningOn();
                }
                return;
        }
    }

    /**
     * For the controller types, the transition checks compare the incoming state with the
     * aodTouchState stored by the previous call, so a repeated state does not fire a transition
     * twice.
     */
    @Override // com.vivo.fingerprint.ui.IDisplayStateListener
    public void onDisplayStateChangeFinished(int state, float brightness, int from) {
        switch (this.callbackType) {
            case 0:
                FingerprintUiBinder fpuiService = (FingerprintUiBinder) this.owner;
                // Holds the binder's monitor so the callback check, the pending flag and the three
                // last* fields change together.
                synchronized (fpuiService) {
                    FingerprintUiCallback callback = fpuiService.callback;
                    if (callback != null) {
                        try {
                            callback.onBrightnessChanged(state, brightness, from);
                        } catch (RemoteException e) {
                        }
                    } else {
                        AppLog.debug("FpuiServiceImpl", "wait callback registered to send display state info");
                        // With no callback registered, the flag is raised instead and the values
                        // are still stored below.
                        fpuiService.callbackPending = true;
                    }
                    // These three fields are written on every call, whether the callback got the
                    // values or not.
                    fpuiService.lastCode = state;
                    fpuiService.lastScale = brightness;
                    fpuiService.lastMode = from;
                }
                // Posted after the lock is released, under code 14, with the same packing as code
                // 13.
                Message.obtain(fpuiService.handler, 14, state, from, Float.valueOf(brightness)).sendToTarget();
                return;
            case 1:
                ScreenOffUnlockController screenOn = (ScreenOffUnlockController) this.owner;
                // fingerDown is true only on entry into state 2 from some other state; fingerUp
                // only on a move from 2 to 4. For example, 2 followed by 2 sets neither.
                boolean fingerDown = state == 2 && screenOn.aodTouchState != 2;
                boolean fingerUp = screenOn.aodTouchState == 2 && state == 4;
                if (fingerDown) {
                    if ((!screenOn.monitor.screenOn || !screenOn.monitor.deviceInteractive) && screenOn.mFingerTouchedInAod) {
                        // Here the reschedule needs either non-positive brightness or a visible
                        // keyguard; the side-sensor branch below checks only the keyguard.
                        if (brightness <= 0.0f || screenOn.monitor.keyguardVisible) {
                            KeyguardUpdateMonitor.logDebug("set 50nit backlight 100ms later");
                            ((ThreadHandler) Dependency.instance.getDependency(Dependency.mainHandler)).replaceDelayed(screenOn.delayedAodTask, 1120, 100L);
                        }
                    }
                } else if (fingerUp && screenOn.mFingerTouchedInAod) {
                    KeyguardUpdateMonitor.logDebug("forceInvalidate and set mFingerTouchedInAod to false");
                    // On 2 to 4 with mFingerTouchedInAod set, the wake lock is taken with 120 and
                    // the flag is cleared, so the next 2 to 4 does nothing until the flag is set
                    // again.
                    screenOn.invalidateWakeLock.acquire(120L);
                    screenOn.mFingerTouchedInAod = false;
                }
                // A move from 2 to 3 while isAodPartial() is true lights the display up through
                // onLightUpWithoutUnlockAod(false).
                if (screenOn.settingsMonitor.isAodPartial() && screenOn.aodTouchState == 2 && state == 3) {
                    screenOn.onLightUpWithoutUnlockAod(false);
                }
                // Must come after the checks above, since they read the previous value.
                screenOn.aodTouchState = state;
                return;
            default:
                SideCapacitiveAntennaUnlockController sideCapacitive = (SideCapacitiveAntennaUnlockController) this.owner;
                boolean fingerDown2 = state == 2 && sideCapacitive.aodTouchState != 2;
                boolean fingerUp2 = sideCapacitive.aodTouchState == 2 && state == 4;
                if (fingerDown2) {
                    if ((!sideCapacitive.monitor.screenOn || !sideCapacitive.monitor.deviceInteractive) && sideCapacitive.mFingerTouchedInAod) {
                        // Unlike the type 1 branch, brightness plays no part here.
                        if (sideCapacitive.monitor.keyguardVisible) {
                            KeyguardUpdateMonitor.logDebug("set 50nit backlight 100ms later");
                            ((ThreadHandler) Dependency.instance.getDependency(Dependency.mainHandler)).replaceDelayed(sideCapacitive.delayedAodTask, 1120, 100L);
                        }
                    }
                } else if (fingerUp2 && sideCapacitive.mFingerTouchedInAod) {
                    KeyguardUpdateMonitor.logDebug("forceInvalidate and set mFingerTouchedInAod to false");
                    sideCapacitive.invalidateWakeLock.acquire(120L);
                    sideCapacitive.mFingerTouchedInAod = false;
                }
                if (sideCapacitive.settingsMonitor.isAodPartial() && sideCapacitive.aodTouchState == 2 && state == 3) {
                    sideCapacitive.onLightUpWithoutUnlockAod(false);
                }
                sideCapacitive.aodTouchState = state;
                return;
        }
    }
}
