package touchhal;

import android.os.RemoteException;

/**
 * Host stand-in for the vendor touch HAL's HIDL callback: touches on the fingerprint area and
 * command responses. The host has no hwbinder, so Stub is a plain in-process base class.
 */
public interface HalCallback {
    void onTouchEvent(long requestId, TouchEvent event) throws RemoteException;

    void onCommandResponseWithBundle(long commandId, int ret, int param1, int param2, String data) throws RemoteException;

    abstract class Stub implements HalCallback {
    }
}
