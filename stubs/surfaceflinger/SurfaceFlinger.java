package surfaceflinger;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for SurfaceFlinger ("SurfaceFlinger"), the phone's native compositor, as far as the fingerprint
 * overlay's private transactions go. It records each one (its code and first int), keeps the callback binder the
 * app registers (30000), answers an overlay visibility change (30002 with a state other than 100, alpha, or 200,
 * eye values) by reporting that state to the callback once applied, and hands the high-brightness state (30001,
 * bit 0 on: the finger shooter shown) to the panel, whose driver reports it.
 */
public final class SurfaceFlinger extends Binder {
    public static final String DESCRIPTOR = "android.ui.ISurfaceComposer";

    /** "code value" of each transaction, in order. */
    public final List<String> transactions = new ArrayList<>();
    public IBinder callback;

    /** Registers a new compositor under its name, as SurfaceFlinger does at boot. */
    public static SurfaceFlinger start() {
        SurfaceFlinger flinger = new SurfaceFlinger();
        ServiceManager.addService("SurfaceFlinger", flinger);
        return flinger;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface(DESCRIPTOR);
        if (code == 30000) {
            callback = data.readStrongBinder();
            transactions.add(code + " callback");
            return true;
        }
        int value = data.readInt();
        transactions.add(code + " " + value);
        if (code == 30001) {
            PanelDriver.reportFingerShooter((value & 1) != 0);
        } else if (code == 30002 && value != 100 && value != 200 && callback != null) {
            Parcel shown = Parcel.obtain();
            try {
                shown.writeInt(value);
                callback.transact(30002, shown, null, IBinder.FLAG_ONEWAY);
            } finally {
                shown.recycle();
            }
        }
        return true;
    }
}
