/*
 * Passes the fingerprint sensor's touch actions and its return to idle from the framework's
 * BiometricStateListener callbacks on to ScreenEventListeners, but only while the registry is
 * running. start registers the registry with FingerprintManager the first time it runs, and every
 * call sets running; stop only clears running. Each callback takes a snapshot of both listener
 * collections under the lock through copyListeners. It then calls the listeners without holding
 * the lock, so a listener may change the collections while events are being passed on.
 */
package screenevents;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.biometrics.BiometricStateListener;
import android.hardware.fingerprint.FingerprintManager;
import android.util.ArrayMap;

import java.util.ArrayList;

/**
 * Hands the fingerprint sensor's touch and idle events to its listeners while it is running.
 * Callers change the lists and the running state under the registry's lock.
 */
public final class ScreenEventRegistry extends BiometricStateListener {
    /**
     * A listener that is also in the plain list gets each event once, because copyListeners skips
     * values the snapshot already contains.
     */
    public final ArrayMap listenersByKey = new ArrayMap();
    public final ArrayList listeners = new ArrayList();
    public final FingerprintManager fingerprintManager;
    public boolean running;
    public boolean registered;

    public ScreenEventRegistry(Context context) {
        // Null when the device offers no fingerprint service; start then sets running without
        // registering, and no events arrive.
        fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    public final synchronized void start() {
        // The framework keeps a state listener for the process's life, so it is registered once.
        if (!registered && fingerprintManager != null) {
            fingerprintManager.registerBiometricStateListener(this);
            registered = true;
        }
        running = true;
    }

    /**
     * The framework listener stays registered, so callbacks still come in, but copyListeners
     * returns an empty array and nothing is passed on.
     */
    public final synchronized void stop() {
        running = false;
    }

    private synchronized ScreenEventListener[] copyListeners() {
        if (!running) {
            return new ScreenEventListener[0];
        }
        // The plain list comes first, in order, then the keyed listeners not already present.
        ArrayList all = new ArrayList(listeners);
        for (int i = 0; i < listenersByKey.size(); i++) {
            Object listener = listenersByKey.valueAt(i);
            if (!all.contains(listener)) {
                all.add(listener);
            }
        }
        return (ScreenEventListener[]) all.toArray(new ScreenEventListener[0]);
    }

    @Override
    public final void onBiometricAction(int action) {
        if (action != ACTION_SENSOR_TOUCH) {
            return;
        }
        // The current user is read once per touch and every listener gets the same id.
        int userId = ActivityManager.getCurrentUser();
        for (ScreenEventListener listener : copyListeners()) {
            listener.onFingerprintDown(userId);
        }
    }

    @Override
    public final void onStateChanged(int newState) {
        if (newState != STATE_IDLE) {
            return;
        }
        for (ScreenEventListener listener : copyListeners()) {
            listener.onUnlockSettled();
        }
    }
}
