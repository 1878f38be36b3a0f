package com.vivo.fingerprintui.display;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Holds the binder of the refresh-rate service ("rms"), looked up on first use.
 */
public final class RmsBinderHolder {
    public static IBinder binder;

    /**
     * Null while the service is not published; the lookup is tried again on the next call.
     */
    public static IBinder getBinder() {
        if (binder == null) {
            binder = ServiceManager.checkService("rms");
        }
        return binder;
    }
}
