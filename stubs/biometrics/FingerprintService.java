package biometrics;

import android.app.ActivityThread;
import android.hardware.biometrics.BiometricConstants;
import android.hardware.biometrics.IBiometricServiceLockoutResetCallback;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.hardware.fingerprint.IFingerprintService;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.SparseBooleanArray;

import com.vivo.fingerprint.FingerprintHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the system server's fingerprint service ("fingerprint"), as far as the app asks it directly and
 * lockout goes. It reports the device's one sensor (the sensor stand-in's properties) and counts each user's failed
 * attempts in a row, in the failed-attempt count that the ROM's wrapper reads
 * ({@code persist.fingerprint.failed_attempts.<userId>}): every fifth locks the sensor out for 30 seconds (lockout
 * mode 1; the authentication it ends gets error 7), the twentieth for good (mode 2, error 9), and a match clears the
 * count. While the user is locked out nothing is counted or cleared; the keyguard may still listen, and checks the
 * lockout mode itself. When a timed lockout ends it tells the registered lockout-reset callbacks. The fingerprint
 * manager's authentication (Robolectric's, in the test host) reports its failures and matches here. Every other
 * call gets the interface's default answer (0, false or null).
 */
public final class FingerprintService extends IFingerprintService.Default {
    public static final int TIMED_LOCKOUT_ATTEMPTS = 5;
    public static final int PERMANENT_LOCKOUT_ATTEMPTS = 20;
    public static final long TIMED_LOCKOUT_MS = 30000;
    private static final String FAILED_ATTEMPTS = "persist.fingerprint.failed_attempts.";

    public final SparseBooleanArray timedLockout = new SparseBooleanArray();
    public final List<IBiometricServiceLockoutResetCallback> lockoutResetCallbacks = new ArrayList<>();
    private final Binder binder = new Binder();

    public FingerprintService() {
        binder.attachInterface(this, IFingerprintService.Stub.DESCRIPTOR);
    }

    /** Registers a new service under its name, as the system server does at boot. */
    public static FingerprintService start() {
        FingerprintService service = new FingerprintService();
        ServiceManager.addService("fingerprint", service.asBinder());
        return service;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public List<FingerprintSensorPropertiesInternal> getSensorPropertiesInternal(String opPackageName) {
        return List.of(FingerprintHelper.getFingerprintSensorTypeInternal(
                ActivityThread.currentActivityThread().getSystemContext()));
    }

    @Override
    public synchronized int getLockoutModeForUser(int sensorId, int userId) {
        if (getFailedAttempts(userId) >= PERMANENT_LOCKOUT_ATTEMPTS) {
            return BiometricConstants.BIOMETRIC_LOCKOUT_PERMANENT;
        }
        return timedLockout.get(userId) ? BiometricConstants.BIOMETRIC_LOCKOUT_TIMED
                : BiometricConstants.BIOMETRIC_LOCKOUT_NONE;
    }

    /** A finger that matched none of the user's: returns the lockout error that ends the authentication, or 0. */
    public synchronized int authenticationFailed(int userId) {
        if (getLockoutModeForUser(0, userId) != BiometricConstants.BIOMETRIC_LOCKOUT_NONE) {
            return 0;
        }
        int attempts = getFailedAttempts(userId) + 1;
        SystemProperties.set(FAILED_ATTEMPTS + userId, String.valueOf(attempts));
        if (attempts >= PERMANENT_LOCKOUT_ATTEMPTS) {
            return FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
        }
        if (attempts % TIMED_LOCKOUT_ATTEMPTS != 0) {
            return 0;
        }
        timedLockout.put(userId, true);
        new Handler(Looper.getMainLooper()).postDelayed(() -> endTimedLockout(userId), TIMED_LOCKOUT_MS);
        return FingerprintManager.FINGERPRINT_ERROR_LOCKOUT;
    }

    public synchronized void authenticationSucceeded(int userId) {
        if (getLockoutModeForUser(0, userId) == BiometricConstants.BIOMETRIC_LOCKOUT_NONE) {
            SystemProperties.set(FAILED_ATTEMPTS + userId, "0");
        }
    }

    private static int getFailedAttempts(int userId) {
        return SystemProperties.getInt(FAILED_ATTEMPTS + userId, 0);
    }

    @Override
    public synchronized void addLockoutResetCallback(IBiometricServiceLockoutResetCallback callback,
            String opPackageName) {
        lockoutResetCallbacks.add(callback);
    }

    private synchronized void endTimedLockout(int userId) {
        timedLockout.delete(userId);
        for (IBiometricServiceLockoutResetCallback callback : lockoutResetCallbacks) {
            try {
                callback.onLockoutReset(getSensorPropertiesInternal(null).get(0).sensorId, new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle data) {
                    }
                });
            } catch (RemoteException e) {
                // The client's process is gone; the others are still told.
            }
        }
    }
}
