package locksettings;

import android.app.trust.IStrongAuthTracker;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.hardware.fingerprint.IFingerprintService;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.SparseIntArray;

import com.android.internal.widget.ILockSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the system server's lock settings service ("lock_settings"), as far as strong auth goes: it
 * keeps the strong-auth flags per user (0, none required, for a user who has entered the credential since boot),
 * adds the reasons it is asked to require (0 clears them), answers getStrongAuthForUser, and tells each registered
 * strong-auth tracker of every change, and of the flags it holds when the tracker registers. Clearing them, as the
 * keyguard does after a verified credential, also resets the user's lockout on the fingerprint service's sensors.
 * Every other call gets the interface's default answer (0, false or null).
 */
public final class LockSettingsService extends ILockSettings.Default {
    public final SparseIntArray strongAuth = new SparseIntArray();
    public final List<IStrongAuthTracker> trackers = new ArrayList<>();
    private final Binder binder = new Binder();

    public LockSettingsService() {
        binder.attachInterface(this, ILockSettings.Stub.DESCRIPTOR);
    }

    /** Registers a new service under its name, as the system server does at boot. */
    public static LockSettingsService start() {
        LockSettingsService service = new LockSettingsService();
        ServiceManager.addService("lock_settings", service.asBinder());
        return service;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public synchronized int getStrongAuthForUser(int userId) {
        return strongAuth.get(userId);
    }

    @Override
    public synchronized void requireStrongAuth(int strongAuthReason, int userId) throws RemoteException {
        if (userId != UserHandle.USER_ALL) {
            require(strongAuthReason, userId);
            return;
        }
        for (int i = 0; i < strongAuth.size(); i++) {
            require(strongAuthReason, strongAuth.keyAt(i));
        }
    }

    private void require(int strongAuthReason, int userId) throws RemoteException {
        update(strongAuthReason == 0 ? 0 : strongAuth.get(userId) | strongAuthReason, userId);
        IBinder fingerprint = ServiceManager.getService("fingerprint");
        if (strongAuthReason == 0 && fingerprint != null) {
            IFingerprintService service = IFingerprintService.Stub.asInterface(fingerprint);
            for (FingerprintSensorPropertiesInternal sensor : service.getSensorPropertiesInternal(null)) {
                service.resetLockout(binder, sensor.sensorId, userId, null, null);
            }
        }
    }

    /** Drops a reason from the user's flags: the ROM's call behind the vendor framework's noLongerRequireStrongAuth. */
    public synchronized void noLongerRequireStrongAuth(int strongAuthReason, int userId) throws RemoteException {
        update(strongAuth.get(userId) & ~strongAuthReason, userId);
    }

    private void update(int flags, int userId) throws RemoteException {
        if (flags != strongAuth.get(userId)) {
            strongAuth.put(userId, flags);
            for (IStrongAuthTracker tracker : trackers) {
                tracker.onStrongAuthRequiredChanged(flags, userId);
            }
        }
    }

    @Override
    public synchronized void registerStrongAuthTracker(IStrongAuthTracker tracker) throws RemoteException {
        trackers.add(tracker);
        for (int i = 0; i < strongAuth.size(); i++) {
            tracker.onStrongAuthRequiredChanged(strongAuth.valueAt(i), strongAuth.keyAt(i));
        }
    }

    @Override
    public synchronized void unregisterStrongAuthTracker(IStrongAuthTracker tracker) {
        trackers.remove(tracker);
    }
}
