/*
 * Handles bind results for three owners, chosen by kind. Kind 0 gives a UiServiceBinder the
 * connected UI service, runs the tasks the keyguard cached while disconnected, and installs the
 * keyguard callback. Kind 1 gives a FingerprintDialogInfo a Messenger, sends display info and
 * tells its dialog. Any other kind gives a QuickStartLauncher a Messenger and sends a launch
 * message. On disconnect kind 0 clears the service, kind 1 clears the messenger and binds again,
 * and other kinds clear the messenger and unbind.
 */
package app.keyguard.bridge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.fingerprintui.KeyguardService;

import app.fingerprint.dialog.FingerprintDialogInfo;
import ui.fingerprint.quickstart.QuickStartLauncher;
import app.fingerprint.ui.FingerprintUiBinder;

public final class ServiceConnectionHandler implements ServiceConnection {
    public final int kind;
    /**
     * Must match kind, as a UiServiceBinder for 0, a FingerprintDialogInfo for 1 and a
     * QuickStartLauncher otherwise, or the casts throw.
     */
    public final Object owner;

    public ServiceConnectionHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        switch (kind) {
            case 0: {
                KeyguardService.logDebug("UiService connected!");
                UiServiceBinder uiBinder = (UiServiceBinder) owner;
                int initialMode = FingerprintUiBinder.INITIAL_MODE;
                FingerprintUiService2 service;
                if (binder == null) {
                    service = null;
                } else {
                    // A binder in the same process yields its local object directly; a remote
                    // binder is wrapped in a proxy that holds it.
                    IInterface localInterface = binder.queryLocalInterface("com.vivo.fingerprintui.IFingerprintUiService");
                    if (localInterface != null && localInterface instanceof FingerprintUiService2) {
                        service = (FingerprintUiService2) localInterface;
                    } else {
                        FingerprintUiServiceProxy proxy = new FingerprintUiServiceProxy();
                        proxy.remote = binder;
                        service = proxy;
                    }
                }
                // Set before the cache is drained; from here on updateDialogVisibility runs tasks
                // directly instead of caching them.
                uiBinder.service = service;
                // Run the tasks queued while the service was not connected.
                synchronized (((UiServiceBinder) owner).keyguard.cache) {
                    ((UiServiceBinder) owner).keyguard.cache.forEach(new TaskCacheConsumer());
                    ((UiServiceBinder) owner).keyguard.cache.clear();
                }

                UiServiceBinder current = (UiServiceBinder) owner;
                // The keyguard callback is installed only after the cached tasks have run.
                UiCallbackStub callback = current.keyguard.keyguardBinder;
                FingerprintUiService2 connectedService = current.service;
                if (connectedService == null) {
                    KeyguardService.logDebug("UiService not connected");
                } else {
                    try {
                        // A RemoteException while installing the listener is dropped.
                        connectedService.setListener(callback);
                    } catch (RemoteException ex) {

                    }
                }
                break;
            }

            case 1: {
                FingerprintDialogInfo.log("Messenger service connected!");
                FingerprintDialogInfo info = (FingerprintDialogInfo) owner;
                // Messages to the service go through this Messenger until a disconnect sets it
                // back to null.
                info.serviceMessenger = new Messenger(binder);
                // Sends the current ready flag straight away.
                info.sendDisplayInfo(info.ready);
                // The presenter learns that the sensor's screen rect can now be read.
                if (info.dialog != null) {
                    info.dialog.onServiceConnected(info);
                }
                break;
            }

            default: {
                QuickStartLauncher launcher = (QuickStartLauncher) owner;
                launcher.healthMessenger = new Messenger(binder);
                QuickStartLauncher.log("bind health success");
                launcher.sendLaunchMessage(launcher.healthMessenger);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch (kind) {
            case 0:
                // Only the reference is cleared and the binding stays, so later visibility updates
                // go back into the cache until the next connection.
                KeyguardService.logDebug("UiService disconnected!");
                ((UiServiceBinder) owner).service = null;
                break;

            case 1: {
                FingerprintDialogInfo.log("Messenger service disconnected!");
                FingerprintDialogInfo info = (FingerprintDialogInfo) owner;
                info.serviceMessenger = null;
                // Rebinds immediately after clearing the messenger.
                info.bindService();
                break;
            }

            default: {
                QuickStartLauncher.log("health disconnect");
                QuickStartLauncher launcher = (QuickStartLauncher) owner;
                launcher.healthMessenger = null;
                // Unlike kinds 0 and 1, this kind gives up its binding on disconnect.
                launcher.context.unbindService(launcher.serviceConnection);
            }
        }
    }
}
