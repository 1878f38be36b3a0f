package biometrics;

import android.app.ActivityThread;
import android.hardware.biometrics.BiometricConstants;
import android.hardware.biometrics.IBiometricServiceLockoutResetCallback;
import android.hardware.biometrics.ITestSession;
import android.hardware.biometrics.ITestSessionCallback;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintAuthenticateOptions;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.hardware.fingerprint.IFingerprintService;
import android.hardware.fingerprint.IFingerprintServiceReceiver;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.vivo.fingerprint.FingerprintHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the system server's fingerprint service ("fingerprint"), as far as the app asks it directly and
 * lockout goes. It reports the device's one sensor (the sensor stand-in's properties) as detected hardware, keeps each
 * user's enrolled fingers and the pending authentication (the manager's receiver), which a cancel ends with error 5,
 * and counts each user's failed attempts in a row, in the failed-attempt count that the ROM's wrapper reads
 * ({@code persist.fingerprint.failed_attempts.<userId>}): every fifth locks the sensor out for 30 seconds (lockout
 * mode 1; the authentication it ends gets error 7), the twentieth for good (mode 2, error 9), and a match clears the
 * count. While the user is locked out nothing is counted or cleared; the keyguard may still listen, and checks the
 * lockout mode itself. When a timed lockout ends, or a verified credential resets the user's lockout and count
 * (resetLockout, from the lock settings), it tells the registered lockout-reset callbacks. The fingerprint manager's
 * authentication (Robolectric's, in the test host) reports its failures and matches here. A test session
 * (createTestSession) enrols a finger for a user (startEnroll, then finishEnroll), makes the user's pending
 * authentication match the first finger (acceptAuthentication), and on close removes the fingers it enrolled. Every
 * other call gets the interface's default answer (0, false or null).
 */
public final class FingerprintService extends IFingerprintService.Default {
    public static final int TIMED_LOCKOUT_ATTEMPTS = 5;
    public static final int PERMANENT_LOCKOUT_ATTEMPTS = 20;
    public static final long TIMED_LOCKOUT_MS = 30000;
    private static final String FAILED_ATTEMPTS = "persist.fingerprint.failed_attempts.";

    /** The posted end of each user's timed lockout. */
    public final SparseArray<Runnable> timedLockout = new SparseArray<>();
    public final List<IBiometricServiceLockoutResetCallback> lockoutResetCallbacks = new ArrayList<>();
    public final SparseArray<List<Fingerprint>> enrolled = new SparseArray<>();
    private final Binder binder = new Binder();
    private Handler handler;
    private IFingerprintServiceReceiver client;
    private int clientUser;
    private long requestId;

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
        return timedLockout.get(userId) != null ? BiometricConstants.BIOMETRIC_LOCKOUT_TIMED
                : BiometricConstants.BIOMETRIC_LOCKOUT_NONE;
    }

    /** A finger that matched none of the user's: returns the lockout error that ends the authentication, or 0. */
    public synchronized int authenticationFailed(int userId) {
        if (getLockoutModeForUser(0, userId) != BiometricConstants.BIOMETRIC_LOCKOUT_NONE) {
            return 0;
        }
        int attempts = getFailedAttempts(userId) + 1;
        SystemProperties.set(FAILED_ATTEMPTS + userId, String.valueOf(attempts));
        if (attempts % TIMED_LOCKOUT_ATTEMPTS != 0 && attempts < PERMANENT_LOCKOUT_ATTEMPTS) {
            return 0;
        }
        // The lockout ends the authentication.
        client = null;
        if (attempts >= PERMANENT_LOCKOUT_ATTEMPTS) {
            return FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
        }
        Runnable end = () -> endTimedLockout(userId);
        timedLockout.put(userId, end);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(end, TIMED_LOCKOUT_MS);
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

    /** A verified credential: the user's failed attempts and lockout are cleared. */
    @Override
    public synchronized void resetLockout(IBinder token, int sensorId, int userId, byte[] hardwareAuthToken,
            String opPackageName) {
        SystemProperties.set(FAILED_ATTEMPTS + userId, "0");
        if (handler != null) {
            handler.removeCallbacks(timedLockout.get(userId));
        }
        endTimedLockout(userId);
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

    @Override
    public boolean isHardwareDetectedDeprecated(String opPackageName, String attributionTag) {
        return true;
    }

    @Override
    public synchronized List<Fingerprint> getEnrolledFingerprints(int userId, String opPackageName,
            String attributionTag) {
        return new ArrayList<>(enrolled.get(userId, List.of()));
    }

    /** The manager's authentication for the options' user; it replaces the one pending. */
    @Override
    public synchronized long authenticate(IBinder token, long operationId, IFingerprintServiceReceiver receiver,
            FingerprintAuthenticateOptions options) {
        client = receiver;
        clientUser = options.getUserId();
        return ++requestId;
    }

    @Override
    public synchronized void cancelAuthentication(IBinder token, String opPackageName, String attributionTag,
            long requestId) {
        if (client != null && requestId == this.requestId) {
            IFingerprintServiceReceiver cancelled = client;
            client = null;
            try {
                cancelled.onError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, 0);
            } catch (RemoteException e) {
                // The client's process is gone.
            }
        }
    }

    @Override
    public ITestSession createTestSession(int sensorId, ITestSessionCallback callback, String opPackageName) {
        return new TestSession(sensorId, callback);
    }

    /** A test session on the sensor: the fingers it enrols stay until it is closed. */
    private final class TestSession extends ITestSession.Default {
        private final int sensorId;
        private final ITestSessionCallback callback;
        private final SparseBooleanArray enrolling = new SparseBooleanArray();
        private final List<Fingerprint> fingers = new ArrayList<>();

        TestSession(int sensorId, ITestSessionCallback callback) {
            this.sensorId = sensorId;
            this.callback = callback;
        }

        @Override
        public void startEnroll(int userId) {
            synchronized (FingerprintService.this) {
                enrolling.put(userId, true);
            }
        }

        /** Ends the user's enrolment with a new finger, its id the next after the user's. */
        @Override
        public void finishEnroll(int userId) {
            synchronized (FingerprintService.this) {
                if (!enrolling.get(userId)) {
                    return;
                }
                enrolling.delete(userId);
                List<Fingerprint> user = getEnrolledFingerprints(userId, null, null);
                int id = 0;
                for (Fingerprint finger : user) {
                    id = Math.max(id, finger.getBiometricId() + 1);
                }
                Fingerprint finger = new Fingerprint("Finger " + (user.size() + 1), userId, id, sensorId);
                user.add(finger);
                enrolled.put(userId, user);
                fingers.add(finger);
            }
        }

        @Override
        public void acceptAuthentication(int userId) throws RemoteException {
            synchronized (FingerprintService.this) {
                List<Fingerprint> user = enrolled.get(userId, List.of());
                if (client != null && clientUser == userId && !user.isEmpty()) {
                    client.onAuthenticationSucceeded(user.get(0), userId, true);
                }
            }
        }

        @Override
        public void cleanupInternalState(int userId) throws RemoteException {
            callback.onCleanupStarted(userId);
            synchronized (FingerprintService.this) {
                List<Fingerprint> user = getEnrolledFingerprints(userId, null, null);
                user.removeAll(fingers);
                enrolled.put(userId, user);
            }
            callback.onCleanupFinished(userId);
        }
    }
}
