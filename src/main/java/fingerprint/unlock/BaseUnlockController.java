/*
 * Unlock controller built on UnlockControllerUdfps that turns off the icon controller's
 * bindRunning flag at construction and changes a few hooks. An icon visibility change also
 * schedules a fingerprint restart. Binding an unlock callback resumes fingerprint unlock, hides
 * the fingerprint dialog and releases the icon's lock holds. Fingerprint counts as disabled while
 * the lockscreen is set to stay after unlock. lockIfNeeded sets the ixtaBexBridge flag only when
 * allowed.
 */
package fingerprint.unlock;

import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.DeviceUtils;

import app.color.DelegatingAdapter;
import app.keyguard.bridge.UnlockCallback;
import app.fingerprint.visibility.IconVisibleController;
import app.fingerprint.visibility.UnlockControllerUdfps;

public class BaseUnlockController extends UnlockControllerUdfps {
    public BaseUnlockController(KeyguardService keyguardService, DelegatingAdapter delegatingAdapter) {
        super(keyguardService, delegatingAdapter);
        this.iconController.bindRunning = false;
    }

    @Override
    public final void onIconVisibleChanged2(int state, boolean visible) {
        super.onIconVisibleChanged2(state, visible);
        this.monitor.scheduleFingerprintRestart();
    }

    @Override
    public final void bindUnlockCallback(UnlockCallback unlockCallback) {
        if (!this.monitor.screenOn && mScreenState != 2) {
            String tag = DeviceUtils.TAG;
        }
        // Order: unlock resumes first, then the dialog flag is cleared, the dialog is hidden with
        // the callback, and the icon state is reset.
        resumeFingerprintUnlock();
        this.mDialogShown = false;
        this.bridge.hideFingerprintDialog2(true, unlockCallback);
        IconVisibleController iconVisibleController = this.iconController;
        iconVisibleController.faceHideIcon = false;
        // Both hold sets are emptied, so no earlier lockOn or lockOff request remains after
        // binding.
        iconVisibleController.lockOn.releaseAll();
        iconVisibleController.lockOff.releaseAll();
    }

    @Override
    public final boolean isFingerprintDisabled() {
        boolean keyguardAuthSuccStay = this.settingsMonitor.keepLockscreenOnUnlock();
        if (keyguardAuthSuccStay) {
            UnlockController.logDebug("isFingerprintDisabled isKeyguardAuthSuccStay:" + keyguardAuthSuccStay);
        }
        // True when either the parent disables fingerprint or the stay-after-unlock setting is on;
        // only both false gives false.
        if (!super.isFingerprintDisabled() && !keyguardAuthSuccStay) {
            return false;
        }
        return true;
    }

    @Override
    public final void lockIfNeeded() {
        // When not allowed, the locked flag is left unchanged rather than cleared.
        if (!isIxtaBexAllowed()) {
            return;
        }
        this.ixtaBexBridge.locked = true;
    }
}
