/*
 * Answers lock-state questions for a user, about strong auth, lockouts and password quality, on
 * top of LockPatternUtils and a LockdownTracker it owns. Until the tracker reports its first
 * change, strongAuthRequired is false and getStrongAuth reads flags from LockPatternUtils. After
 * that it reads the tracker's flags, and isLockdownMismatch compares the two sources.
 * registerCallback stores the listener the tracker forwards changes to and starts tracking. The
 * fingerprint service proxy and sensor id are looked up on first use and kept.
 */
package com.vivo.fingerprintui.util;

import android.app.Service;
import android.content.Context;
import android.hardware.face.FaceManager;
import android.hardware.face.FaceSensorPropertiesInternal;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.hardware.fingerprint.IFingerprintService;
import android.os.RemoteException;
import android.os.ServiceManager;

import app.core.AppLog;
import app.resources.CallbackAdapter;

import com.android.internal.widget.LockPatternUtils;

import java.util.List;

public final class LockStateHelper {
    /**
     * LockdownTracker sets this to true on its first change callback, and nothing here resets it.
     */
    public boolean strongAuthRequired;
    /**
     * -1 until getLockoutMode finds a fingerprint sensor; after that the first sensor's id is
     * reused.
     */
    public int sensorId;
    public final LockPatternUtils lockPatternUtils;
    public final LockdownTracker strongAuthTracker;

    public final Context context;
    public CallbackAdapter strongAuthCallback;
    public IFingerprintService fingerprintService;

    public LockStateHelper(Service service) {
        this.strongAuthRequired = false;
        this.sensorId = -1;
        this.context = service;
        this.lockPatternUtils = new LockPatternUtils(service);
        this.strongAuthTracker = new LockdownTracker(this, service);
    }

    /**
     * True when any of bits 0x1, 0x2 or 0x20 is set. For example, 0x22 gives true and 0x80 gives
     * false.
     */
    public static boolean isStrongAuthRequired(int strongAuth) {
        return ((strongAuth & 2) != 0)
            || ((strongAuth & 0x20) != 0)
            || ((strongAuth & 1) != 0);
    }

    public static void logDebug(String format, Object... args) {
        AppLog.info("LockUtils", String.format(format, args));
    }

    // True when the tracked flags no longer require strong auth but the system's flags still do
    public final boolean isLockdownMismatch(int userId) {
        // Before the tracker has reported anything there is nothing to compare, so the result is
        // false.
        if (!strongAuthRequired) return false;
        int flags = strongAuthTracker.getStrongAuthForUser(userId);
        if (isStrongAuthRequired(flags)) return false;

        int systemFlags = lockPatternUtils.getStrongAuthForUser(userId);
        boolean lockdownMismatch = isStrongAuthRequired(systemFlags);
        if (lockdownMismatch) {
            logDebug("lockdown(flags:0x%x) mismatch with system(flags:0x%x)", flags, systemFlags);
        }
        return lockdownMismatch;
    }

    /**
     * Returns 0 when no fingerprint sensor is listed or the binder call throws RemoteException.
     */
    public final int getLockoutMode(int userId) {
        try {
            if (fingerprintService == null) {
                fingerprintService = IFingerprintService.Stub.asInterface(
                    ServiceManager.getService(Context.FINGERPRINT_SERVICE));
            }
            if (sensorId == -1) {
                List<FingerprintSensorPropertiesInternal> sensors =
                    fingerprintService.getSensorPropertiesInternal(context.getOpPackageName());
                // sensorId stays -1 here, so the sensor list is queried again on the next call.
                if (sensors.isEmpty()) return 0;
                sensorId = sensors.get(0).sensorId;
            }
            return fingerprintService.getLockoutModeForUser(sensorId, userId);
        } catch (RemoteException e) {
            return 0;
        }
    }

    /**
     * Face unlock is locked out for the user: the face sensor reports a lockout mode. False
     * without a face service or sensor.
     */
    public final boolean isFaceLocked(int userId) {
        FaceManager faceManager = context.getSystemService(FaceManager.class);
        if (faceManager == null) {
            return false;
        }
        List<FaceSensorPropertiesInternal> sensors = faceManager.getSensorPropertiesInternal();
        // Only the first listed face sensor is checked; an empty list gives false.
        return !sensors.isEmpty() && faceManager.getLockoutModeForUser(sensors.get(0).sensorId, userId) != 0;
    }

    /**
     * Picks the flag source by strongAuthRequired: the tracker once it has reported a change,
     * LockPatternUtils before that.
     */
    public final int getStrongAuth(int userId) {
        if (strongAuthRequired) {
            return strongAuthTracker.getStrongAuthForUser(userId);
        } else {
            return lockPatternUtils.getStrongAuthForUser(userId);
        }
    }

    /**
     * True for exactly four quality values; any other value, including 0, gives false.
     */
    public final boolean isPasswordQualityComplex(int userId) {
        int quality = lockPatternUtils.getActivePasswordQuality(userId);
        return quality == 262144
                || quality == 327680
                || quality == 393216
                || quality == 524288;
    }

    public final boolean isAfterLockoutRequired(int userId) {
        return (getStrongAuth(userId) & 0x80) > 0;
    }

    public final boolean isFingerprintAllowed(int userId) {
        // Allowed only when no bit outside the mask 0x7184 is set. For example, flags 0x4 give
        // true, 0x2 give false and 0 gives true.
        return (getStrongAuth(userId) & ~0x7184) == 0;
    }

    public final void requireFingerprintLockout(int userId) {
        // 16384 is 0x4000, which lies inside the mask that isFingerprintAllowed ignores and
        // outside the bits that isStrongAuthRequired checks.
        lockPatternUtils.requireStrongAuth(
            16384,
            userId);
    }

    public final void requireDpmLockdown(int userId) {
        // Flag 8 lies outside the mask of isFingerprintAllowed, so once it shows up in
        // getStrongAuth, fingerprint is reported as not allowed.
        lockPatternUtils.requireStrongAuth(
            8,
            userId);
    }

    /**
     * The callback is stored before the tracker is registered, because the tracker reads
     * strongAuthCallback on each change.
     */
    public final void registerCallback(CallbackAdapter cb) {
        strongAuthCallback = cb;
        logDebug("registerStrongAuthTracker");
        lockPatternUtils.registerStrongAuthTracker(strongAuthTracker);
    }
}
