/*
 * Forwards drawing commands for individual views to static native Renderer calls, pairing this
 * proxy's own handle with each view's handle. Most methods first call checkValid, which throws
 * when the view's handle is zero, then check both handles again and either make the native call or
 * log a warning and return without effect. The public nativePtr field is the only state here, and
 * nothing in this class assigns it. setVisible skips checkValid, so it only warns for a zero view
 * handle, and setScale rejects bad scale values before any native call is made.
 */
package com.vivo.fingerprint.vkrenderer;

import app.core.AppLog;

import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.Rect;

public final class VkRendererProxy {
    /**
     * Native renderer handle passed as the first argument to every Renderer call; while it is
     * zero, each forwarding method logs a warning instead of calling native code.
     */
    public long nativePtr;

    /**
     * Throws NullPointerException when the view's native handle is zero, so a view-side problem
     * fails loudly. A zero proxy handle is not checked here and leads to the warning path instead.
     */
    public static void checkValid(VkView object) {
        if (object.mNativePtr == 0x0) {
            throw new NullPointerException("mNativeObject of " + object + " is null. Have you called release() already?");
        }
    }

    public final void playAnimation(VkView vkView, int i) {
        checkValid(vkView);
        // Once checkValid has passed, in practice only a zero proxy handle reaches the warning
        // below.
        if (this.nativePtr != 0x0 && vkView.mNativePtr != 0x0) {
            Renderer.playAnimation(this.nativePtr, vkView.mNativePtr, i);
            return;
        }
        AppLog.warn("Renderer", "playAnimation() without a valid native object!");
    }

    public final void setAlpha(VkView vkView, float f) {
        checkValid(vkView);
        if (this.nativePtr != 0x0 && vkView.mNativePtr != 0x0) {
            Renderer.setAlpha(this.nativePtr, vkView.mNativePtr, f);
            return;
        }
        AppLog.warn("Renderer", "setAlpha() without a valid native object!");
    }

    public final void setAnimation(VkView vkView, int i, String[] strArr, long j) {
        checkValid(vkView);
        if (this.nativePtr != 0x0 && vkView.mNativePtr != 0x0) {
            // The id, the string array and the long value are passed to native code unchanged, and
            // nothing here checks them for null or range.
            Renderer.setAnimation(this.nativePtr, vkView.mNativePtr, i, strArr, j);
            return;
        }
        AppLog.warn("Renderer", "setAnimation() without a valid native object!");
    }

    public final void setAnimationSheets(VkView vkView, int i, String[] strArr, String[] strArr2, long j) {
        checkValid(vkView);
        if (this.nativePtr != 0x0 && vkView.mNativePtr != 0x0) {
            // Both string arrays go to setAtlasAnimation as they are. The warning text names this
            // method as setAnimation(sheets, sprites).
            Renderer.setAtlasAnimation(this.nativePtr, vkView.mNativePtr, i, strArr, strArr2, j);
            return;
        }
        AppLog.warn("Renderer", "setAnimation(sheets, sprites) without a valid native object!");
    }

    public final void setAnimationWithBackground(VkView vkView) {
        checkValid(vkView);
        if (this.nativePtr != 0x0 && vkView.mNativePtr != 0x0) {
            // Passes 8 as both flag arguments; setHideAfterAnimation passes 4 for both, and
            // setVisible passes 1 as the second argument.
            Renderer.setFlags(this.nativePtr, vkView.mNativePtr, 8, 8);
            return;
        }
        AppLog.warn("Renderer", "setAnimationWithBackground() without a valid native object!");
    }

    public final void setAnimator(VkView vkView, int i, TimeInterpolator[] timeInterpolatorArr, float f) {
        checkValid(vkView);
        if (this.nativePtr != 0x0 && vkView.mNativePtr != 0x0) {
            Renderer.setAnimator(this.nativePtr, vkView.mNativePtr, i, timeInterpolatorArr, f);
            return;
        }
        AppLog.warn("Renderer", "setAnimator() without a valid native object!");
    }

    public final void setContentBitmap(VkImageView vkImageView, Bitmap bitmap) {
        checkValid(vkImageView);
        if (this.nativePtr != 0x0 && vkImageView.mNativePtr != 0x0) {
            // The bitmap is handed to native code without a null check.
            Renderer.setContentBitmap(this.nativePtr, vkImageView.mNativePtr, bitmap);
            return;
        }
        AppLog.warn("Renderer", "setContentBitmap() without a valid native object!");
    }

    public final void setContentResource(VkImageView vkImageView, String string) {
        checkValid(vkImageView);
        if (this.nativePtr != 0x0 && vkImageView.mNativePtr != 0x0) {
            Renderer.setContentResource(this.nativePtr, vkImageView.mNativePtr, string);
            return;
        }
        AppLog.warn("Renderer", "setContentResource() without a valid native object!");
    }

    public final void setGeometry(VkView view, Rect rect, Rect rect2) {
        checkValid(view);
        if (this.nativePtr != 0x0 && view.mNativePtr != 0x0) {
            Renderer.setGeometry(this.nativePtr, view.mNativePtr, rect, rect2);
            return;
        }
        AppLog.warn("Renderer", "setGeometry() without a valid native object!");
    }

    /**
     * The icon dialog's name for setGeometry: maps the view's source rect onto its bounds.
     */
    public final void setBounds(VkImageView view, Rect src, Rect dst) {
        // Has the same checkValid throw and warning path as setGeometry, because it only delegates
        // to it.
        setGeometry(view, src, dst);
    }

    /**
     * The icon dialog's name for setContentBitmap.
     */
    public final void setBitmap(VkImageView view, Bitmap bitmap) {
        setContentBitmap(view, bitmap);
    }

    public final void setHideAfterAnimation(VkView view) {
        checkValid(view);
        if (this.nativePtr != 0x0 && view.mNativePtr != 0x0) {
            Renderer.setFlags(this.nativePtr, view.mNativePtr, 4, 4);
            return;
        }
        AppLog.warn("Renderer", "setHideAfterAnimation() without a valid native object!");
    }

    public final void setScale(VkView view, float f, float f2) {
        checkValid(view);
        // Zero is accepted. NaN fails the >= test as well, so it is rejected with the same
        // exception as a negative value, and no native state changes when either check throws.
        boolean bl = f >= 0.0f;
        if (!bl) {
            throw new IllegalArgumentException("Negative value passed in for scaleX");
        }
        bl = f2 >= 0.0f;
        if (!bl) {
            throw new IllegalArgumentException("Negative value passed in for scaleY");
        }
        if (this.nativePtr != 0x0 && view.mNativePtr != 0x0) {
            Renderer.setScale(this.nativePtr, view.mNativePtr, f, f2);
            return;
        }
        AppLog.warn("Renderer", "setScale() without a valid native object!");
    }

    /**
     * Unlike the other setters, this does not call checkValid, so a view with a zero handle only
     * logs the show() or hide() warning. A null view still throws when its field is read.
     */
    public final void setVisible(VkView view, boolean bl) {
        if (bl) {
            if (this.nativePtr != 0x0 && view.mNativePtr != 0x0) {
                // Showing passes 0 then 1; hiding, below, passes 1 then 1.
                Renderer.setFlags(this.nativePtr, view.mNativePtr, 0, 1);
                return;
            }
            AppLog.warn("Renderer", "show() without a valid native object!");
            return;
        }
        if (this.nativePtr != 0x0 && view.mNativePtr != 0x0) {
            Renderer.setFlags(this.nativePtr, view.mNativePtr, 1, 1);
            return;
        }
        AppLog.warn("Renderer", "hide() without a valid native object!");
    }
}
