/*
 * Runnable that pushes a new position, size and bitmap into one of the controller's two overlays
 * and then shows or refreshes it; mode 0 targets shooterOverlay and any other mode targets the
 * antiFakeShooter, which is created on first use. Both branches run the same sequence:
 * setPosition, resize and dismiss on a change, swap the queued bitmap, then updateAlpha when the
 * overlay is already shown or show2 when it is not.
 */
package com.vivo.fingerprintui.display;

import android.graphics.Bitmap;

public final class ShooterUpdateTask implements Runnable {
    // 0 updates the shooter overlay, any other value the anti fake shooter overlay
    public final int mode;
    public final FingerprintOverlayController controller;
    /**
     * x and y are the overlay offset, while w and h are treated as the right and bottom edges
     * rather than as a size.
     */
    public final int offsetX;
    public final int offsetY;
    public final int width;
    public final int height;
    public final android.graphics.Bitmap bitmap;

    public ShooterUpdateTask(FingerprintOverlayController controller,
                      int x, int y, int w, int h,
                      android.graphics.Bitmap bmp, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.offsetX = x;
        this.offsetY = y;
        this.width = w;
        this.height = h;
        this.bitmap = bmp;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                FingerprintOverlayController ctrl = this.controller;
                ctrl.shooterOverlay.setPosition(this.offsetX, this.offsetY);

                // The size is edge minus offset, e.g. x 100 with width 300 gives an overlay 200
                // wide; when an edge does not lie beyond its offset, the old size is kept.
                if (this.width > this.offsetX && this.height > this.offsetY) {
                    int newW = this.width - this.offsetX;
                    int newH = this.height - this.offsetY;
                    if (ctrl.shooterOverlay.isSizeChanged(newW, newH)) {
                        ctrl.shooterOverlay.setSize(newW, newH);
                        ctrl.shooterOverlay.dismiss();
                    }
                }

                // A recycled bitmap leaves the previously queued one in place.
                if (!this.bitmap.isRecycled()) {
                    ctrl.shooterOverlay.clearBitmap();
                    ctrl.shooterOverlay.setBitmap(this.bitmap);
                }

                // After a dismiss above, isShown is false, so show2 rebuilds the overlay at the
                // new size; with updatesEnabled off, only the stored position, size and bitmap
                // change.
                if (ctrl.updatesEnabled) {
                    if (ctrl.shooterOverlay.isShown()) {
                        if (!ctrl.shooterOverlay.updateAlpha()) {
                            FingerprintOverlayController.logWarn("update shooter failed!");
                        }
                    } else {
                        ctrl.shooterOverlay.show2(ctrl.context);
                    }
                }
                break;

            default:
                ctrl = this.controller;
                // Once created, it is kept on the controller and reused by later tasks.
                if (ctrl.antiFakeShooter == null) {
                    ctrl.antiFakeShooter = FingerprintOverlayController.createOverlay(
                        "UDShooterAntiFake", null);
                }

                ctrl.antiFakeShooter.setPosition(this.offsetX, this.offsetY);

                // Dismissing on a size change makes the next show2 rebuild the surface at the new
                // size.
                if (this.width > this.offsetX && this.height > this.offsetY) {
                    int newW = this.width - this.offsetX;
                    int newH = this.height - this.offsetY;
                    if (ctrl.antiFakeShooter.isSizeChanged(newW, newH)) {
                        ctrl.antiFakeShooter.setSize(newW, newH);
                        ctrl.antiFakeShooter.dismiss();
                    }
                }

                if (!this.bitmap.isRecycled()) {
                    ctrl.antiFakeShooter.clearBitmap();
                    ctrl.antiFakeShooter.setBitmap(this.bitmap);
                }

                if (ctrl.updatesEnabled) {
                    if (ctrl.antiFakeShooter.isShown()) {
                        if (!ctrl.antiFakeShooter.updateAlpha()) {
                            FingerprintOverlayController.logWarn("update anti fake shooter failed!");
                        }
                    } else {
                        ctrl.antiFakeShooter.show2(ctrl.context);
                    }
                }
                break;
        }
    }
}
