package com.vivo.fingerprintui.display;

import android.graphics.Bitmap;

/**
 * Interface defining behavior for a shooter overlay controller.
 */
public interface ShooterController {

    /**
     * Sets the main shooter bitmap and its bounds.
     * Default implementation does nothing.
     *
     * @param bitmap The bitmap to display
     * @param left   The left edge in pixels
     * @param top    The top edge in pixels
     * @param right  The right edge in pixels
     * @param bottom The bottom edge in pixels
     */
    default void setShooter(Bitmap bitmap, int left, int top, int right, int bottom) {
    }

    /**
     * Configures the shooter.
     * Default implementation does nothing.
     */
    default void setShooterConfig(boolean shootingMode, int brightness, boolean iconUseSameAlpha, boolean isLockRateCloseHbm) {
    }

    /**
     * Sets the visibility of the anti-shooter.
     * Default implementation does nothing.
     *
     * @param visible Visibility state
     */
    default void setAntiShooterVisible(int visible) {
    }

    /**
     * Sets the anti-fake shooter bitmap and its bounds.
     * Default implementation does nothing.
     *
     * @param bitmap The bitmap to display
     * @param left   The left edge in pixels
     * @param top    The top edge in pixels
     * @param right  The right edge in pixels
     * @param bottom The bottom edge in pixels
     */
    default void setAntiFakeShooter(Bitmap bitmap, int left, int top, int right, int bottom) {
    }

    /**
     * Sets shooter visibility.
     *
     * @param visible Visibility state
     */
    void setShooterVisible(int visible);
}
