package com.vivo.fingerprintui.util;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Haptics for the fingerprint touch. While authentication runs, a partial wake lock is held so
 * that the feedback is not delayed by a sleeping CPU.
 */
public final class KeyguardMonitorLock {
    /**
     * "1" when the device plays the vendor's own vibration effects.
     */
    public static final String VIBRATION_MODE = SystemProperties.get("persist.vivo.vibrator.mode", "0");
    public final Context context;
    public final PowerManager.WakeLock wakeLock;

    public KeyguardMonitorLock(Context context) {
        this.context = context;
        this.wakeLock = context.getSystemService(PowerManager.class)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fingerprintui:haptics");
        this.wakeLock.setReferenceCounted(false);
    }

    public void acquire() {
        wakeLock.acquire();
    }

    public void release() {
        wakeLock.release();
    }

    public void vibrate() {
        play(VibrationEffect.EFFECT_CLICK);
    }

    public void playKeyModeFeedback() {
        play(VibrationEffect.EFFECT_HEAVY_CLICK);
    }

    /**
     * Cuts a feedback that is still playing.
     */
    public void stop() {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void play(int effect) {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createPredefined(effect));
        }
    }
}
