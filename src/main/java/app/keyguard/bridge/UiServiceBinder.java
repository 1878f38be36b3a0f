/*
 * Binds to the fingerprint UI service as the system user on construction, and sends dialog
 * visibility updates to it. While no service is connected, updates wait in the keyguard's cache.
 */
package app.keyguard.bridge;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;

import com.vivo.fingerprintui.KeyguardService;

public final class UiServiceBinder {
    public final ServiceConnectionHandler connection;
    public final KeyguardService keyguard;
    public FingerprintUiService2 service;

    public UiServiceBinder(KeyguardService keyguard) {
        this.keyguard = keyguard;
        // Kind 0 makes the handler fill service on connect and drain the cache.
        this.connection = new ServiceConnectionHandler(0, this);
        KeyguardService.logDebug("bindUiService.");
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.vivo.fingerprintui/.FingerprintUiService"));
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already
        // running.
        keyguard.bindServiceAsUser(intent, connection, 1, UserHandle.SYSTEM);
    }

    public final void updateDialogVisibility(boolean visible) {
        UiTask task = new UiTask(this, visible, 1);
        Integer key = 1;
        // Until the service connects, keep only the latest task for this key.
        if (this.service == null) {
            KeyguardService.logDebug("UiService not connected");
            synchronized (keyguard.cache) {
                keyguard.cache.remove(key);
                keyguard.cache.put(key, task);
            }
            return;
        }

        // When connected, the task runs at once on the caller's thread.
        task.run();
    }
}
