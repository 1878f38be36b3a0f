/*
 * Base state shared by drawables inside a RendererView: bounds, sizing, gravity anchors,
 * visibility and the owning renderer. Subclasses supply draw and isRunning. The lock helpers let
 * them change state under the renderer's lock, and release forwards to the renderer's
 * scheduleRelease.
 */
package app.animation.drawable;

import app.core.AppLog;
import app.render.RenderCanvas;
import app.view.ViewNode;

import android.graphics.Rect;

public abstract class BaseDrawable {
    /**
     * Set by RendererView.addLayer and cleared by its detach. While it is null, the lock helpers
     * only log a warning and release does nothing.
     */
    public ViewNode renderer;
    public final Rect bounds;
    public int gravity;
    /**
     * startFrame, frameCount and endFrame are the anchor coordinates that FrameAnimationDrawable
     * centres its frame on: startFrame horizontally, the other two vertically.
     */
    public int startFrame = -1;
    public int frameCount;
    public int endFrame = -1;
    public float scale;
    /**
     * When positive, FrameAnimationDrawable takes its draw width from height and its draw height
     * from width.
     */
    public int height;
    public int width;
    public String name;
    public float scaleY = 1.0f;
    public float scaleX = 1.0f;
    public boolean visible;
    public int state;
    public final int id;

    /**
     * Starts visible, with scale 1.0 and state 0, and with startFrame and endFrame at -1.
     */
    public BaseDrawable(int i, String str) {
        state = 0;
        scaleY = 1.0f;
        startFrame = -1;
        endFrame = -1;
        scaleX = 1.0f;
        scale = scaleX;
        this.name = str;
        this.id = i;
        visible = true;
        bounds = new Rect();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public abstract boolean draw(RenderCanvas displayList);

    public abstract boolean isRunning();

    public final void lockRendering() {
        ViewNode surface = renderer;
        if (surface != null) {
            surface.lock();
        } else {
            AppLog.warn("Drawable", "lockRendering failed!", new Object[0]);
        }
    }

    public final void unlockRendering() {
        ViewNode rendererView = renderer;
        if (rendererView != null) {
            rendererView.unlock();
        } else {
            AppLog.warn("Drawable", "unlockRendering without glview!", new Object[0]);
        }
    }

    public final void release() {
        if (renderer != null) {
            renderer.scheduleRelease();
        }
    }

    public final void setVisible(boolean z) {
        visible = z;
        release();
    }
}
