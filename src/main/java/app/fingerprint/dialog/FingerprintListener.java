/*
 * Callbacks a fingerprint UI component receives: icon and visibility changes, animation and frame
 * progress, touch overrides, authentication results, acquisition info, matches and reported
 * events. Because it extends Dumpable, an implementation can also be dumped. Only onOverrideTouch
 * and onReset have default bodies.
 */
package app.fingerprint.dialog;

import android.hardware.fingerprint.Fingerprint;

import app.keyguard.bridge.Dumpable;
import app.keyguard.bridge.UnlockCallback;
import app.fingerprint.ui.FingerprintUiDumper;

/**
 * Interface for listening to fingerprint events.
 */
public interface FingerprintListener extends Dumpable {
    void onIconChanged(int iconState);

    void onAnimationProgress(int animationId, float progress, int playing);

    /**
     * Returns false unless an implementation overrides it, so by default no touch at x, y is
     * overridden.
     */
    default boolean onOverrideTouch(int x, int y, int action) {
        return false;
    }

    void onFingerLifted();

    void onAnimationStep(int animationId, float progress, int playing);

    void onHighlightChanged(boolean enabled);

    void onFrameStep(int animationId, int frameCount, int totalFrames);

    default void onReset() {}

    void setUiController(FingerprintUiDumper uiDumper);

    void onVisibleChanged(boolean visible);

    void onAuthResult(String deviceId, int result, boolean isFace, boolean isMoving,
                      UnlockCallback callback);

    void onAcquired(int info, int vendorCode);

    void onFingerprintMatched(Fingerprint fingerprint, boolean isMoving);

    void onEventReported(int eventType, int eventCode, long timestamp,
                         String source, boolean isFace, boolean isMoving, boolean isFolding);
}
