package com.vivo.fingerprint.internal.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Build;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.DisplayInfo;
import android.view.WindowManager;

import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockPatternUtils;

import java.util.ArrayList;
import java.util.List;

import locksettings.LockSettingsService;

/**
 * Host stand-in for the vendor fingerprint framework's internal helpers. Queries are answered from
 * the platform where it has the data (display info, users, component state, debuggable builds);
 * the LCM's top brightness is {@code ro.fingerprint.lcm_max_brightness} (default 2047). What would
 * go to vendor drivers and HALs (touch panel, perf locks, iris/smooth brightness, icon rect, key
 * reports) is recorded in the public fields; strong-auth clears go to the lock settings service.
 */
public final class InternalUtils {
    public static final boolean IS_DEBUGGABLE = Build.IS_DEBUGGABLE;

    public static final Rect fingerprintIconRect = new Rect();
    public static final List<Object> perfLocks = new ArrayList<>();
    public static int lastReportedKey = -1;
    public static int lastVibrationEffect = -1;
    public static int touchGestureState;
    public static boolean touchScreenUnderDisplay;
    public static int touchScreenFingerprintState;
    public static boolean irisStatesEnabled;
    public static boolean smoothBrightnessEnabled;
    public static int lowPowerPerfMode;
    public static int lowPowerPerfValue;
    public static int preferredDisplay = -1;

    private InternalUtils() {
    }

    public static int getMaxBrightness() {
        return SystemProperties.getInt("ro.fingerprint.lcm_max_brightness", 2047);
    }

    /** Brightness on the 0..255 scale to the LCM scale. */
    public static int mapToLcmBrightness(int brightness) {
        return Math.round(Math.max(0, Math.min(255, brightness)) * getMaxBrightness() / 255.0f);
    }

    /** A smooth-brightness value is already on the LCM scale; it is only kept in range. */
    public static int mapSmoothBrightnessToRealBrightness(int brightness) {
        return Math.max(0, Math.min(getMaxBrightness(), brightness));
    }

    /** LCM brightness to the framework's 0..1 brightness. */
    public static float lcm2Algo(int lcm) {
        return Math.max(0, Math.min(getMaxBrightness(), lcm)) / (float) getMaxBrightness();
    }

    public static DisplayInfo getRealDisplayInfo(Context context, int displayId) {
        return DisplayManagerGlobal.getInstance().getDisplayInfo(displayId);
    }

    /** The id of the current user's clone profile (the double-app user), or -1. */
    public static int getDoubleAppUserId(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager != null) {
            for (UserInfo info : userManager.getProfiles(UserHandle.myUserId())) {
                if (info.isCloneProfile()) {
                    return info.id;
                }
            }
        }
        return -1;
    }

    public static void setComponentEnableAsUser(String tag, Context context, Class<?> cls, boolean enabled, int userId) {
        PackageManager packageManager = context.createContextAsUser(UserHandle.of(userId), 0).getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(context, cls),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** A screen capture is a device service: this gives a blank picture of the asked size. */
    public static Bitmap snapshotCap(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static void vibratePro(Vibrator vibrator, int effect) {
        lastVibrationEffect = effect;
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
        }
    }

    public static void reportKey(int keyCode) {
        lastReportedKey = keyCode;
    }

    public static void setFingerprintIconRect(int left, int top, int right, int bottom) {
        fingerprintIconRect.set(left, top, right, bottom);
    }

    public static void enableIrisStates(boolean enable, int value) {
        irisStatesEnabled = enable;
    }

    public static void setSmoothBrightnessEnable(boolean enable, int value) {
        smoothBrightnessEnabled = enable;
    }

    public static void setPerfInLowPowerMode(int mode, int value) {
        lowPowerPerfMode = mode;
        lowPowerPerfValue = value;
    }

    public static Object perfLockAcquire(int duration, int[] params) {
        Object lock = new Object();
        synchronized (perfLocks) {
            perfLocks.add(lock);
        }
        return lock;
    }

    public static void perfLockRelease(Object lock) {
        synchronized (perfLocks) {
            perfLocks.remove(lock);
        }
    }

    /**
     * The ROM's WindowManager.LayoutParams.preferedDisplay: the panel an overlay window prefers.
     */
    public static void setPreferredDisplay(WindowManager.LayoutParams params, int display) {
        preferredDisplay = display;
    }

    public static void setTouchGestureState(int state) {
        touchGestureState = state;
    }

    public static void setTouchScreenForFingerprint(boolean underDisplay, int state) {
        touchScreenUnderDisplay = underDisplay;
        touchScreenFingerprintState = state;
    }

    /** The lock settings service drops the reason from the user's strong-auth flags. */
    public static void noLongerRequireStrongAuth(LockPatternUtils lockPatternUtils, int flag, int userId) {
        IInterface service =
                ServiceManager.getService("lock_settings").queryLocalInterface(ILockSettings.Stub.DESCRIPTOR);
        if (service instanceof LockSettingsService) {
            try {
                ((LockSettingsService) service).noLongerRequireStrongAuth(flag, userId);
            } catch (RemoteException e) {
                // a tracker that died misses the change, as with the system service
            }
        }
    }
}
