package com.vivo.fingerprint.internal.wrapper;

import android.hardware.biometrics.BiometricStateListener;
import android.hardware.biometrics.CryptoObject;
import android.hardware.face.FaceManager;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintAuthenticateOptions;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the vendor framework's wrapper over the ROM's FingerprintManager and
 * FaceManager extensions. Calls go to the platform managers; what only the vendor ROM keeps is
 * read from system properties: the type of each enrolled template
 * ({@code persist.fingerprint.template_type.<fingerId>}, a bit: 1 normal (default), 2 children,
 * 4 clone-space, 8 virtual) and the failed-attempt count
 * ({@code persist.fingerprint.failed_attempts.<userId>}, default 0).
 */
public final class FingerprintManagerWrapper {
    private FingerprintManagerWrapper() {
    }

    public static int getFingerprintType(Fingerprint fingerprint) {
        return SystemProperties.getInt("persist.fingerprint.template_type." + fingerprint.getBiometricId(), 1);
    }

    /** The user's templates whose type bit is in typeMask. */
    public static List<Fingerprint> getEnrolledFingerprints(FingerprintManager manager, int userId, int typeMask) {
        if (manager == null) {
            return null;
        }
        List<Fingerprint> all = manager.getEnrolledFingerprints(userId);
        if (all == null) {
            return null;
        }
        List<Fingerprint> result = new ArrayList<>();
        for (Fingerprint fingerprint : all) {
            if ((getFingerprintType(fingerprint) & typeMask) != 0) {
                result.add(fingerprint);
            }
        }
        return result;
    }

    public static int getLockoutAttemptTimes(FingerprintManager manager, int userId) {
        return SystemProperties.getInt("persist.fingerprint.failed_attempts." + userId, 0);
    }

    /** Authenticates for userId; the template types to listen for (typeMask) stay with the ROM. */
    public static void authenticateExt(FingerprintManager manager, FingerprintManager.CryptoObject crypto,
            CancellationSignal cancel, FingerprintManager.AuthenticationCallback callback,
            Handler handler, int userId, int typeMask) {
        manager.authenticate(crypto, cancel, callback, handler,
                new FingerprintAuthenticateOptions.Builder().setUserId(userId).build());
    }

    public static void authenticateExt(FaceManager manager, CryptoObject crypto, CancellationSignal cancel,
            FaceManager.AuthenticationCallback callback, Handler handler, int userId, boolean strong) {
        manager.authenticate(crypto, cancel, callback, handler, userId);
    }

    public static void detectFingerprint(FingerprintManager manager, CancellationSignal cancel,
            FingerprintManager.FingerprintDetectionCallback callback, int userId) {
        manager.detectFingerprint(cancel, callback,
                new FingerprintAuthenticateOptions.Builder().setUserId(userId).build());
    }

    /** Listens to the fingerprint sensor state (idle, enrolling, keyguard auth ...). */
    public abstract static class MyFingerprintStateListener {
        public final FingerprintManager manager;

        public MyFingerprintStateListener(FingerprintManager manager) {
            this.manager = manager;
        }

        public void register() {
            manager.registerBiometricStateListener(new BiometricStateListener() {
                @Override
                public void onStateChanged(int state) {
                    MyFingerprintStateListener.this.onStateChanged(state);
                }
            });
        }

        public abstract void onStateChanged(int state);
    }
}
