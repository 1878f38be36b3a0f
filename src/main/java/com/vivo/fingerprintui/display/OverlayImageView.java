/*
 * Image view serving as an overlay window's root. On each layout pass, one SurfaceControl
 * transaction moves its surface to layer stack 36001, excludes it from screenshots and marks it as
 * a trusted overlay.
 */
package com.vivo.fingerprintui.display;

import android.content.Context;
import android.view.SurfaceControl;
import android.view.ViewRootImpl;
import android.widget.ImageView;

import app.core.FileIoUtils;

public final class OverlayImageView extends ImageView {

    public OverlayImageView(Context context) {
        super(context);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The cast needs this view to be the window's root, added directly with
        // WindowManager.addView as WindowOverlay does.
        SurfaceControl surfaceControl = ((ViewRootImpl) this.getParent()).getSurfaceControl();
        FileIoUtils.checkArgument(surfaceControl.isValid());
        if (surfaceControl.isValid()) {
            try (SurfaceControl.Transaction transaction = new SurfaceControl.Transaction()) {
                transaction.setLayerStack(surfaceControl, 36001);
                transaction.setSkipScreenshot(surfaceControl, true);
                transaction.setTrustedOverlay(surfaceControl, true);
                transaction.apply();
            }
        }
    }
}
