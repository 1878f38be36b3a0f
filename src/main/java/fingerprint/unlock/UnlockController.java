/*
 * Unlock controller on UnlockControllerUdfps with ultrasonic-sensor behaviour. It maps some
 * failure reasons to keyguard messages and allows retries only through the remote UI service. It
 * keeps the FingerprintProvider component enabled for a user, and keeps a package-removal receiver
 * registered in step with the finger unlock and quick start settings. Icon visibility changes also
 * schedule a fingerprint restart. isFingerprintDisabled refreshes icon visibility on every call
 * before it decides.
 */
package fingerprint.unlock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.provider.FingerprintProvider;
import com.vivo.fingerprintui.util.DeviceUtils;

import app.color.DelegatingAdapter;
import app.keyguard.bridge.FingerprintUiService2;
import app.keyguard.bridge.UiServiceBinder;
import app.keyguard.bridge.UnlockCallback;
import app.monitor.SettingsMonitor;
import ui.fingerprint.quickstart.QuickStartRepository;
import receiver.PackageRemovedReceiver;
import app.fingerprint.visibility.IconVisibleController;
import app.fingerprint.visibility.UnlockControllerUdfps;

public final class UnlockController extends UnlockControllerUdfps {
    /**
     * Non-null exactly while registered; registerPackageReceiver is the only code here that sets
     * or clears it.
     */
    public PackageRemovedReceiver packageReceiver;

    public UnlockController(KeyguardService keyguardService, DelegatingAdapter delegatingAdapter) {
        super(keyguardService, delegatingAdapter);
    }

    @Override
    public final boolean handleFailureReason(int reason) {
        DelegatingAdapter adapter = this.bridge;
        // Reasons 1 and 3 send "fail-coverage-sonic" and reason 5 sends "fail-too-fast", both
        // returning true. Any other reason, e.g. 2, is left to the parent.
        if (reason != 1 && reason != 3) {
            if (reason == 5) {
                adapter.sendMessageToKeyguard2(0, "fail-too-fast");
                return true;
            }
            return super.handleFailureReason(reason);
        }
        adapter.sendMessageToKeyguard2(0, "fail-coverage-sonic");
        return true;
    }

    @Override
    public final void resumeFingerprintUnlock() {
        // The unlock way is recorded only while the display is doze-suspended and the screen state is not 2,
        // and before the parent's preparation runs.
        if (this.monitor.isDozeSuspended() && mScreenState != 2) {
            this.snapshotController.setUnlockWay(true);
        }
        super.resumeFingerprintUnlock();
    }

    @Override
    public final boolean canRetryFingerprint(int first, int second, int third) {
        String tag = DeviceUtils.TAG;
        // Only ultrasonic area sensors can retry; for others the UI service is never asked and the
        // result is false.
        boolean ultrasonicAreaSensor = FingerprintHelper.isUltrasonicAreaSensor(this.keyguardService);
        boolean canRetry = false;
        if (ultrasonicAreaSensor) {
            // bridge.target must be the KeyguardService, or this cast throws.
            UiServiceBinder uiConnection = ((KeyguardService) this.bridge.target).uiConnection;
            boolean available;
            if (uiConnection != null) {
                FingerprintUiService2 service = uiConnection.service;
                if (service == null) {
                    KeyguardService.logDebug("UiService not connected");
                    available = false;
                } else {
                    try {
                        // A remote call. A RemoteException, a missing binder or a disconnected
                        // service all give false, and the disconnected case also logs.
                        available = service.isAvailable(first, second, third);
                    } catch (RemoteException e) {
                        available = false;
                    }
                }
            } else {
                available = false;
            }
            if (available) {
                canRetry = true;
            }
        }
        return canRetry;
    }

    @Override
    public final void onIconVisibleChanged2(int state, boolean visible) {
        super.onIconVisibleChanged2(state, visible);
        this.monitor.scheduleFingerprintRestart();
    }

    @Override
    public final void setComponentEnabled(int userId) {
        super.setComponentEnabled(userId);
        // Runs after the parent and enables FingerprintProvider for the same userId.
        InternalUtils.setComponentEnableAsUser("UnlockController", this.keyguardService, FingerprintProvider.class, true, userId);
    }

    @Override
    public final boolean onSettingEvent(SettingEvent settingEvent) {
        // Only these two keys re-check the receiver; every event still reaches the parent, whose
        // result is returned.
        if (settingEvent.contains("finger_quick_start_switch") || settingEvent.contains("finger_unlock_open")) {
            registerPackageReceiver();
        }
        return super.onSettingEvent(settingEvent);
    }

    /**
     * Keeps at most one receiver. It is registered while finger unlock is open and quick start is
     * available, and unregistered and cleared otherwise. Repeated calls with unchanged settingsMonitor do
     * nothing.
     */
    public final void registerPackageReceiver() {
        SettingsMonitor settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        boolean isFingerUnlockOpen = settingsMonitor.isFingerUnlockOpen();
        Context context = this.keyguardService;
        if (isFingerUnlockOpen && settingsMonitor.isQuickStartAvailable()) {
            if (this.packageReceiver == null) {
                this.packageReceiver = new PackageRemovedReceiver();
                // Both removal broadcasts carry package: URI data, and a filter without the
                // "package" scheme would not match them.
                IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_REMOVED");
                intentFilter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
                intentFilter.addDataScheme("package");
                // Flag value 2 is Context.RECEIVER_EXPORTED.
                context.registerReceiver(this.packageReceiver, intentFilter, 2);
                return;
            }
        } else {
            PackageRemovedReceiver packageRemovedReceiver = this.packageReceiver;
            if (packageRemovedReceiver != null) {
                context.unregisterReceiver(packageRemovedReceiver);
                this.packageReceiver = null;
            }
        }
    }

    @Override
    public final void onFingerprintCancelled() {
        if (DeviceUtils.isUltrasonicAreaType(this.keyguardService)) {
            // For ultrasonic area devices the provider is re-enabled for the current user and
            // quick start data is refreshed before the parent handles the cancel.
            int currentUser = ActivityManager.getCurrentUser();
            InternalUtils.setComponentEnableAsUser("UnlockController", this.keyguardService, FingerprintProvider.class, true, currentUser);
            ((QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class)).onDataChanged();
        }
        super.onFingerprintCancelled();
    }

    @Override
    public final void bindUnlockCallback(UnlockCallback unlockCallback) {
        if (!this.monitor.screenOn && mScreenState != 2) {
            String tag = DeviceUtils.TAG;
        }
        // Clears the dialog flag, hides the fingerprint dialog with the callback and empties both
        // icon hold sets, without resuming fingerprint unlock.
        this.mDialogShown = false;
        this.bridge.hideFingerprintDialog2(true, unlockCallback);
        IconVisibleController iconVisibleController = this.iconController;
        iconVisibleController.faceHideIcon = false;
        iconVisibleController.lockOn.releaseAll();
        iconVisibleController.lockOff.releaseAll();
    }

    @Override
    public final boolean isFingerprintDisabled() {
        boolean disabled = super.isFingerprintDisabled();
        IconVisibleController iconVisibleController = this.iconController;
        // Recomputes icon visibility first, so visible is current when read. Example: parent says
        // false, device interactive, icon hidden, global auth off gives true.
        iconVisibleController.updateIconVisible(0, false);
        boolean iconVisible = iconVisibleController.visible;
        return disabled || this.monitor.deviceInteractive && !iconVisible && !this.settingsMonitor.isKeyguardGlobalAuth();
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
