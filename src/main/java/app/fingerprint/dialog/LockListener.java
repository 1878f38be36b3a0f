/*
 * Receives icon-visibility lock callbacks and forwards them to the shared DialogController. A
 * change in lock holders may recompute settings.themeActive and then always asks the controller to
 * refresh its touch gesture state. A visibility change is passed on with a type taken from the
 * lock only for keyguard callers.
 */
package app.fingerprint.dialog;

import android.text.TextUtils;

import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.IconVisibleListener;
import com.vivo.fingerprintui.util.IconVisibleLock;

import app.monitor.SettingsMonitor;

public final class LockListener implements IconVisibleListener {
    public final DialogController controller;

    public LockListener(DialogController controller) {
        this.controller = controller;
    }

    public void
    onLockNameChanged(IconVisibleLock lock, boolean added, String name) {
        DialogController.logDebug("onLockNameChanged, lock:%s, %b, who: %s", lock.toString(), added, name);

        boolean postVos7 = DeviceUtils.isPostVos7();
        DialogController controller = this.controller;

        if (postVos7) {
            SettingsMonitor settings = controller.settings;

            // While themeActiveLocked is set the value stays frozen. Otherwise global keyguard
            // auth forces it on, and in all other cases it follows windowTracker.isLockedOnlyBy
            // for the four listed names.
            if (!settings.themeActiveLocked) {
                if (settings.isKeyguardGlobalAuth()) {
                    settings.themeActive = true;
                } else {
                    settings.themeActive =
                            controller.windowTracker.isLockedOnlyBy(new String[]{
                                    "keyguard_b_style", "keyguard_global_auth", "app_encryption", "biometric_prompt"});
                }
            }
        }

        // Runs on every change, whatever the post-VOS7 branch did.
        controller.refreshTouchGestureState(3, false);
    }

    @Override
    public void
    onVisibilityChanged(IconVisibleLock lock, boolean dismissing, String name, int typeFromLock) {
        DialogController.logDebug("onDialogVisibleChanged, lock:%s, %b, who:%s, flag:%d", lock.toString(), dismissing, name, typeFromLock);

        DialogController controller = this.controller;

        // Ignored while the controller has no owner.
        if (controller.owner != null) {
            int type = 0;

            //condition for parse type
            if (TextUtils.equals(name, "keyguard")
                    || TextUtils.equals(name, "keyguard_msg_2006")
            ) {
                type = typeFromLock;
            }

            controller.updateDialogVisible(type, name);
        }
    }

}
