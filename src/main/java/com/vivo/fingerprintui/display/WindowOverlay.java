/*
 * Shows a bitmap in a system window through WindowManager, at portrait coordinates converted for
 * the current display rotation. show2 creates the handler, starts the RotationWatcher, builds the
 * OverlayImageView and adds it, and dismiss reverses this. While shown, setPosition and
 * updateAlpha push layout changes to WindowManager and setBitmap swaps the view's image. Before
 * show2 they only store values, which are used when the window is added.
 */
package com.vivo.fingerprintui.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.core.AppLog;
import app.core.ThreadHandler;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DisplayHelper;

public final class WindowOverlay implements Overlay{
    public String title;
    public boolean shown;
    /**
     * Null until the first show2, which creates it on the caller's looper.
     */
    public ThreadHandler handler;
    public RotationWatcher rotationWatcher;
    public int width;
    public int height;
    public int x;
    public int y;
    public WindowManager windowManager;
    /**
     * Holds an immutable copy made by setBitmap; the overlay recycles it when a new bitmap
     * replaces it.
     */
    public Bitmap bitmap;
    public OverlayImageView imageView;

    public WindowOverlay() {
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void clearBitmap() {
        this.bitmap = null;
    }

    @Override
    public final boolean isShown() {
        return this.shown;
    }

    @Override
    public final boolean show2(Context context) {
        // A second show2 while shown returns true and rebuilds nothing.
        if (this.shown) {
            return true;
        } else {
            this.shown = true;
            // Assigned before startWatching, because rotation callbacks post through this handler.
            this.handler = new ThreadHandler(Looper.myLooper(), null);
            this.windowManager = context.getSystemService(WindowManager.class);
            this.rotationWatcher.startWatching();
            this.imageView = new OverlayImageView(context);
            this.imageView.setImageBitmap(this.bitmap);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = this.width;
            layoutParams.height = this.height;
            int rotation = ((DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class)).getRotation();
            // For rotations 1 and 3 the portrait width and height swap, and applyLocation then
            // reads params.width and params.height after the swap.
            if (rotation == 1 || rotation == 3) {
                int tmp = layoutParams.width;
                layoutParams.width = layoutParams.height;
                layoutParams.height = tmp;
            }

            layoutParams.gravity = 8388659;
            layoutParams.x = this.x;
            layoutParams.y = this.y;
            this.applyLocation(layoutParams);
            layoutParams.layoutInDisplayCutoutMode = 1;
            layoutParams.type = 2018;
            layoutParams.flags = 16778008;
            InternalUtils.setPreferredDisplay(layoutParams, 1);
            layoutParams.privateFlags |= 64;
            layoutParams.format = -3;
            layoutParams.setTitle(this.title);
            layoutParams.setTrustedOverlay();
            layoutParams.alpha = 1.0F;
            this.windowManager.addView(this.imageView, layoutParams);
            return true;
        }
    }

    @Override
    public final void dismiss() {
        if (!this.shown) {
            return;
        } else {
            this.shown = false;
            // dismiss leaves the handler alone; the next show2 replaces it. On an overlay that is
            // not shown, dismiss does nothing.
            this.rotationWatcher.stopWatching();
            this.windowManager.removeViewImmediate(this.imageView);
            this.imageView = null;
            this.windowManager = null;
        }
    }

    @Override
    public final boolean requestRedraw() {
        View imageView = this.imageView;
        if (imageView != null) {
            imageView.invalidate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        this.updateLocation();
    }

    @Override
    public final void setBitmap(Bitmap bitmap) {
        // A null bitmap or the one already held is ignored. If BitmapFactory.decodeFile fails and
        // returns null, loadDefaultBitmap therefore keeps the current image.
        if (bitmap != null && this.bitmap != bitmap) {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }

            Bitmap.Config config = bitmap.getConfig();
            // The caller keeps its own bitmap; only the immutable copy is stored and later
            // recycled here.
            this.bitmap = bitmap.copy(config, false);
            // If the copy returns null, the view is cleared.
            if (this.bitmap != null) {
                ImageView imageView = this.imageView;
                if (imageView != null) {
                    imageView.setImageBitmap(this.bitmap);
                }
            } else if (this.imageView != null) {
                this.imageView.setImageBitmap(null);
            }

        }
    }


    @Override
    public final void loadDefaultBitmap() {
        this.setBitmap(BitmapFactory.decodeFile("/system/res/finger_press.png"));
    }

    @Override
    public final boolean isSizeChanged(int width, int height) {
        // Compares with the stored portrait size, not the swapped window size.
        return width != this.width || height != this.height;
    }

    @Override
    public final boolean updateAlpha() {
        // Returns false before show2 or after dismiss without touching layout; when shown, alpha
        // is fixed at 1.0.
        if (!this.shown) {
            return false;
        } else {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.imageView.getLayoutParams();
            params.alpha = 1.0F;
            this.windowManager.updateViewLayout(this.imageView, params);
            return true;
        }
    }

    /**
     * Converts the stored portrait x and y into window coordinates for the current rotation, using
     * the display size from DisplayHelper. Rotation 0 and any other value keep x and y as they
     * are.
     */
    public final void applyLocation(WindowManager.LayoutParams params) {
        DisplayHelper displayHelper = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
        Size size = displayHelper.getSize(true);
        int width = size.getWidth();
        int height = size.getHeight();
        int rotation = displayHelper.getRotation();
        // Example: rotation 1 with x 445, y 1910, width 190 and display height H gives params.x
        // 1910 and params.y H minus 635.
        if (rotation == 1) {
            params.x = this.y;
            params.y = height - this.x - this.width;
            params.gravity = 8388659;
        } else if (rotation == 2) {
            params.x = this.x;
            params.y = height - this.y - params.height;
            params.gravity = 8388661;
        } else if (rotation == 3) {
            params.x = width - this.y - params.width;
            params.y = this.x;
            params.gravity = 8388659;
        } else {
            params.x = this.x;
            params.y = this.y;
            params.gravity = 8388659;
        }

        AppLog.debug("FingerprintOverlay", "layoutParams winSize(%d, %d), location(%d, %d) to(%d, %d) size(%d, %d) rotation:%s", width, height, this.x, this.y, params.x, params.y, params.width, params.height, Surface.rotationToString(rotation));
    }

    /**
     * Only acts while shown; a position set earlier is applied by show2 instead.
     */
    public final void updateLocation() {
        if (this.shown) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.imageView.getLayoutParams();
            this.applyLocation(params);
            AppLog.info("FingerprintOverlay", "update dialog at(%d, %d)", params.x, params.y);
            this.windowManager.updateViewLayout(this.imageView, params);
        }
    }
}
