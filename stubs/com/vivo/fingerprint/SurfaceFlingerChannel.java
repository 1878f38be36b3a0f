package com.vivo.fingerprint;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * Host stand-in for the vendor fingerprint framework's private SurfaceFlinger channel: sends one
 * private transaction (code, one int) to the "SurfaceFlinger" service when the host has one, and
 * keeps the last code and value it was told.
 */
public final class SurfaceFlingerChannel {
    public static int lastCode;
    public static int lastValue;

    private SurfaceFlingerChannel() {
    }

    public static boolean sendTransaction(int code, int value) {
        lastCode = code;
        lastValue = value;
        IBinder binder = ServiceManager.checkService("SurfaceFlinger");
        if (binder == null) {
            return false;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(value);
            return binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            return false;
        } finally {
            data.recycle();
        }
    }
}
