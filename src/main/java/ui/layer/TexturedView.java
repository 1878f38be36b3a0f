/*
 * Provides a base view that draws two textures: a background stretched over the view bounds and a
 * content texture centred and scaled. Both are drawn with baseAlpha and optional press and fade
 * tweens. Textures are decoded from loaded buffers or created from bitmaps. Replacing a texture
 * recycles the old one inside beginUpdate/endUpdate, and release cancels pending load jobs and
 * recycles both textures. Touch handling records the pressed view on the dialog that owns the
 * touch overlay and tracks the pressed state.
 */
package ui.layer;

import app.core.AppLog;
import app.core.ByteArrayPool;
import app.core.JobContext;
import app.density.SystemUtils;
import app.fingerprint.dialog.FingerprintDialog;
import app.fingerprint.dialog.FingerprintDialogBase;
import app.fingerprint.dialog.FingerprintOverlay;
import app.render.AnimationFrame;
import app.render.RenderCanvas;
import app.resources.ButtonInfo;
import app.resources.Resource;
import app.view.ViewNode;

import animation.KeyframeVector;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;

public abstract class TexturedView extends ViewNode {
    /**
     * Pending load jobs; release cancels them and clears both fields.
     */
    public JobContext backgroundRequest;
    public JobContext contentRequest;

    public AnimationFrame backgroundTexture;
    public AnimationFrame contentTexture;
    public boolean backgroundVisible;
    public boolean contentVisible;
    public boolean pressed;
    public FingerprintOverlay touchLayer;
    public FingerprintOverlay clickLayer;
    public float baseAlpha;
    public float contentScale;

    public ButtonInfo buttonInfo;
    /**
     * Used by LayerView as the centre point of this view, not as a bitmap size.
     */
    public int bitmapWidth;
    public int bitmapHeight;

    @Override
    public void release() {
        JobContext backgroundJob = this.backgroundRequest;
        if (backgroundJob != null) {
            boolean cancelled;
            // The cancelled flag is read under the job's own lock, and cancel is called only for a
            // job not yet cancelled.
            synchronized (backgroundJob) {
                cancelled = backgroundJob.cancelled;
            }
            if (!cancelled) {
                backgroundJob.cancel();
            }
        }
        this.backgroundRequest = null;

        JobContext job = this.contentRequest;
        if (job != null) {
            boolean cancelled;
            synchronized (job) {
                cancelled = job.cancelled;
            }
            if (!cancelled) {
                job.cancel();
            }
        }
        this.contentRequest = null;

        AnimationFrame texture = this.backgroundTexture;
        if (texture != null) {
            AppLog.debug("ImageView", "recycle mBackground %s", texture.key);
            texture.recycle();
        }
        texture = this.contentTexture;
        if (texture != null) {
            AppLog.debug("ImageView", "recycle mContent %s", texture.key);
            texture.recycle();
        }

        super.release();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.touchLayer != null) {
            // The overlay's callback is the dialog that owns it.
            FingerprintDialog dialog = this.touchLayer.callback;
            // On ACTION_DOWN the dialog records this view as the pressed one; buttonInfo must be
            // non-null here for the log call.
            if ((dialog != null) && (event.getAction() == 0/* ACTION_DOWN */)) {
                FingerprintDialogBase.logDebug("touch on button %s", this.buttonInfo.name);
                dialog.pressedView = this;
            }
        }

        switch (event.getAction()) {
            case 0/* ACTION_DOWN */ : {
                this.pressed = true;
                break;
            }

            default: {
                // Up or cancel clears pressed only if it was set. A click overlay only adds a
                // debug log.
                if (((event.getAction() == 1/* ACTION_UP */)
                        || (event.getAction() == 3/* ACTION_CANCEL */)) && pressed) {
                    if (clickLayer != null) {
                        AppLog.debug("UltrasonicView", "click on button " + this.buttonInfo);
                    }
                    this.pressed = false;
                }
            }
        }

        // Always consumes the event, whatever the action.
        return true;
    }

    public final boolean renderTextures(RenderCanvas gl, TweenState press, KeyframeVector fade) {
        // The superclass render runs first, and its result is what this method returns; drawing
        // the textures here does not change it.
        boolean rendered = super.render(gl);

        AnimationFrame bg = this.backgroundTexture;
        if ((bg == null) && (this.contentTexture == null)) {
            AppLog.warn("ImageView", "nothing to draw!!!");
        } else if (!this.backgroundVisible && !this.contentVisible) {
            AppLog.warn("ImageView", "background and content invisible.");
        } else {
            Rect bounds = this.bounds;
            int width = bounds.width();
            int height = bounds.height();

            final boolean visible = this.backgroundVisible;
            if ((visible && (bg != null))) {
                gl.save();

                bg = this.backgroundTexture;
                if (bg != null) {
                    float alpha = this.baseAlpha;
                    if (fade != null) {
                        // The background takes only baseAlpha and the fade; the press tween
                        // applies to content alone.
                        alpha *= fade.valueZ;
                    }
                    gl.setAlpha(alpha);
                    gl.drawTexture(bg, 0, 0, width, height);
                }

                gl.restore();
            }

            AnimationFrame fg = this.contentTexture;
            if (this.contentVisible && (fg != null)) {
                gl.save();

                fg = this.contentTexture;
                if (fg != null) {
                    float alpha = this.baseAlpha;
                    float scale = this.contentScale;
                    if (press != null) {
                        alpha *= press.alpha;
                        scale *= press.scale;
                    }
                    if (fade != null) {
                        alpha *= fade.valueZ;
                    }
                    gl.setAlpha(alpha);

                    // The content is scaled and centred. Bounds of 200×200, a 100×100 texture and
                    // scale 1.5 give 150×150 drawn at (25,25).
                    int textureWidth = Math.round(fg.getWidth() * scale);
                    int textureHeight = Math.round(fg.getHeight() * scale);
                    gl.drawTexture(fg, (width - textureWidth) / 2, (height - textureHeight) / 2, textureWidth, textureHeight);
                }

                gl.restore();
            }
        }

        return rendered;
    }

    public final void setBitmapContent(String name, Bitmap image) {
        // Wraps the bitmap in a new texture and installs it as content, recycling any previous
        // content texture.
        AnimationFrame texture = SystemUtils.createBitmapTexture(name, image, false);
        AppLog.debug("ImageView", "setBitmapContent " + name + " : " + ((this.contentTexture != null) ? this.contentTexture.key : "null") + "->" + texture.key);
        this.setContentTexture(texture);
        this.requestRender();
    }

    /**
     * Identity comparison: setting the current texture again is a no-op, while a different one
     * recycles the old texture before storing the new one.
     */
    public final void setContentTexture(AnimationFrame value) {
        this.beginUpdate();

        try {
            if (this.contentTexture != value) {
                if (this.contentTexture != null) {
                    AppLog.debug("ImageView", "recycle old content %s", this.contentTexture);
                    this.contentTexture.recycle();
                }

                this.contentTexture = value;
            }
        } finally {
            this.endUpdate();
        }
    }

    public final void setTextureToBackground(Resource res, ByteArrayPool pool) {
        // A null buffer only logs a warning; the current background is kept.
        if (pool == null) {
            AppLog.warn("ImageView", "setTextureToBackground null failed!!!");
            return;
        }

        // Decoding uses the resource key and the buffer. A null result leaves the old background
        // in place and logs a warning with a stack trace.
        AnimationFrame texture = SystemUtils.decodeTexture(res.key, pool);
        if (texture != null) {
            this.beginUpdate();

            try {
                if (this.backgroundTexture != texture) {
                    if (this.backgroundTexture != null) {
                        AppLog.debug("ImageView", "recycle old background %s", this.backgroundTexture);
                        this.backgroundTexture.recycle();
                    }

                    this.backgroundTexture = texture;
                }
            } finally {
                this.endUpdate();
            }

            this.requestRender();
        } else {
            AppLog.warnWithTrace("ImageView", "setTextureToBackground failed!!!", new IllegalStateException());
        }
    }

    /**
     * Same flow as the background version, but the new texture goes through setContentTexture.
     */
    public final void setTextureToContent(Resource res, ByteArrayPool pool) {
        if (pool == null) {
            AppLog.warn("ImageView", "setTextureToContent null failed!!!");
            return;
        }

        AnimationFrame texture = SystemUtils.decodeTexture(res.key, pool);
        if (texture != null) {
            this.setContentTexture(texture);
            this.requestRender();
        } else {
            AppLog.warnWithTrace("ImageView", "setTextureToContent failed!!!", new IllegalStateException());
        }
    }
}
