package com.vivo.fingerprint.ui;

import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.KeyEvent;

import com.vivo.fingerprint.internal.util.InternalUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host stand-in for the vendor fingerprint framework's system service that the fingerprint UI is
 * loaded next to (got through getSystemService(FingerprintUiManager.class)). It keeps what it is
 * handed (the UI binder, the listeners, the temporary brightness, the double-verify apps, the last
 * message for the sensor, the window list) and calls its listeners back from the dispatch methods
 * the system side would call. Brightness is held as the algorithm value 0..1; the LCM value is that
 * times {@code maxBrightness} ({@code ro.fingerprint.lcm_max_brightness}).
 */
public class FingerprintUiManager {
    public final Context context;
    public int maxBrightness = InternalUtils.getMaxBrightness();
    public IFingerprintUi fingerprintUi;
    public final List<IDisplayStateListener> displayStateListeners = new ArrayList<>();
    public final List<ISystemKeyListener> systemKeyListeners = new ArrayList<>();
    public final List<IAntennaStatusListener> antennaStatusListeners = new ArrayList<>();
    public final List<WindowStatus> windows = new ArrayList<>();
    public float tempBrightness = -1.0f;
    public String[] doubleVerifyApps = new String[0];
    public int sensorMessage = -1;
    public int sensorMessageValue;

    public FingerprintUiManager(Context context) {
        this.context = context;
    }

    public synchronized void registerFingerprintUi(IFingerprintUi ui) {
        fingerprintUi = ui;
    }

    public synchronized void registerDisplayStateListener(IDisplayStateListener listener) {
        displayStateListeners.add(listener);
    }

    public synchronized void registerSystemKeyListener(ISystemKeyListener listener) {
        systemKeyListeners.add(listener);
    }

    public synchronized void unregisterSystemKeyListener(ISystemKeyListener listener) {
        systemKeyListeners.remove(listener);
    }

    public synchronized void registerAntennaStatusListener(IAntennaStatusListener listener) {
        antennaStatusListeners.add(listener);
    }

    public synchronized void setTempBrightness(long token, float brightness) {
        tempBrightness = brightness;
    }

    /**
     * The LCM brightness of the temporary brightness while one is set, else of the screen brightness
     * setting (0..255); -1 when neither is known.
     */
    public synchronized int getCurrentLcmBrightness() {
        if (tempBrightness >= 0.0f) {
            return Math.round(tempBrightness * maxBrightness);
        }
        int setting = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        return setting < 0 ? -1 : InternalUtils.mapToLcmBrightness(setting);
    }

    public synchronized void sendMessageForSensor(int what, int value) {
        sensorMessage = what;
        sensorMessageValue = value;
    }

    /** A copy of the windows the system reported; the caller may change it. */
    public synchronized List<WindowStatus> getWindowList() {
        return new ArrayList<>(windows);
    }

    public synchronized void updateDoubleFingerprintVerifyApps(String[] apps) {
        doubleVerifyApps = apps != null ? Arrays.copyOf(apps, apps.length) : new String[0];
    }

    /** System side: a display state change starts (finished false) or ends (finished true). */
    public void dispatchDisplayState(boolean finished, int state, float brightness, int from) throws RemoteException {
        for (IDisplayStateListener listener : copy(displayStateListeners)) {
            if (finished) {
                listener.onDisplayStateChangeFinished(state, brightness, from);
            } else {
                listener.onDisplayStateChangeStart(state, brightness, from);
            }
        }
    }

    /** System side: a system key went down (action 0) or up (action 1). */
    public void dispatchSystemKey(int action, KeyEvent event) throws RemoteException {
        for (ISystemKeyListener listener : copy(systemKeyListeners)) {
            listener.onKey(action, event);
        }
    }

    /** System side: the antenna status changed. */
    public void dispatchAntennaStatus(int status) throws RemoteException {
        for (IAntennaStatusListener listener : copy(antennaStatusListeners)) {
            listener.notifyFpClientAntennaStatus(status);
        }
    }

    private synchronized <T> List<T> copy(List<T> list) {
        return new ArrayList<>(list);
    }
}
