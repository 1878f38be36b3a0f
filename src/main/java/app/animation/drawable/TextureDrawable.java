/*
 * Draws one texture inside its layer bounds, placed by gravity bits, with an optional alpha fade
 * and scale animation timed from the uptime clock on each draw call. draw works out size and
 * position, then advances each running animation through tickAnimation. tickAnimation stamps start
 * times, clears the running flags and notifies the listener once a duration has passed. The result
 * is scaled about its centre, and a line is logged only when the placement changes. The two
 * setters swap animations under the render lock and reset start times, and draw returns true while
 * either animation runs.
 */
package app.animation.drawable;

import app.core.AppLog;
import app.fingerprint.dialog.FingerprintDialogView;
import app.render.AnimationFrame;
import app.render.RenderCanvas;
import app.text.StringUtils;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.animation.PathInterpolator;

public final class TextureDrawable extends BaseDrawable {
    /**
     * Gets onFrameEnd with type 1 when the alpha animation ends and type 2 when the scale
     * animation ends.
     */
    public FingerprintDialogView listener;
    public AnimationProgress alphaAnimation;
    public PathProgress scaleAnimation;
    public boolean alphaRunning;
    public boolean scaleRunning;
    public boolean reversing;
    /**
     * A value of -1 means the animation has not started; its first tick stamps the current uptime
     * here and on the animation.
     */
    public long alphaStartTime = -1;
    public long scaleStartTime = -1;
    public AnimationFrame texture = null;
    /**
     * The rectangle drawn last time, compared on the next draw so the placement is logged only
     * when it changes.
     */
    public final Rect lastBounds;

    public TextureDrawable(int frameRate, String name) {
        super(frameRate, name);
        this.name = name;
        lastBounds = new Rect();
    }

    @Override
    public final boolean draw(RenderCanvas canvas) {
        AnimationFrame texture = this.texture;
        // With no texture, nothing is drawn and false is returned, so the caller gets no request
        // to redraw.
        if (texture == null) {
            AppLog.warn("TextureDrawable", StringUtils.concat(new StringBuilder("no texture in TextureDrawable("), this.name, ")"));
            return false;
        }
        // Draw width comes from the height field and draw height from width, as in
        // FrameAnimationDrawable. A size of zero or less falls back to the texture's own width or
        // height, so a non-square texture keeps its shape.
        int drawWidth = this.height;
        if (drawWidth <= 0) {
            drawWidth = texture.getWidth();
        }
        int drawHeight = this.width;
        if (drawHeight <= 0) {
            drawHeight = texture.getHeight();
        }
        int gravity = this.gravity;
        Rect rect = this.bounds;
        int left;
        // Horizontal gravity bits are 1 for the left edge, 4 for the right edge and 32 for
        // centred; with none set, startFrame is the centre x. Example: bounds width 200, drawWidth
        // 80 and bit 32 give left 60.
        if ((gravity & 1) != 0) {
            left = 0;
        } else if ((gravity & 4) != 0) {
            left = rect.width() - drawWidth;
        } else if ((gravity & 32) != 0) {
            left = (rect.width() - drawWidth) / 2;
        } else {
            left = startFrame - drawWidth / 2;
        }
        int verticalGravity = this.gravity;
        int top;
        // Vertical gravity bits are 2 for the top, 8 for the bottom and 32 for centred; with none
        // set, endFrame is the centre y. Bit 32 centres both axes at once.
        if ((verticalGravity & 2) != 0) {
            top = 0;
        } else if ((verticalGravity & 8) != 0) {
            top = rect.height() - drawHeight;
        } else if ((verticalGravity & 32) != 0) {
            // Only vertical centring adds frameCount.
            top = (rect.height() - drawHeight) / 2 + frameCount;
        } else {
            top = endFrame - drawHeight / 2;
        }
        FingerprintDialogView animationListener = this.listener;
        long uptimeMillis2 = SystemClock.uptimeMillis();
        AnimationProgress alphaAnimation = this.alphaAnimation;
        float scaleProgress = 1.0f;
        float alpha;
        // When both animations run, alpha is ticked before scale, and the final alpha is the base
        // scale field times the alpha progress.
        if (alphaAnimation != null && this.alphaRunning && this.scaleAnimation != null && this.scaleRunning) {
            tickAnimation(1, uptimeMillis2, animationListener);
            float alphaProgress = this.alphaAnimation.getProgress(uptimeMillis2);
            alpha = scale * alphaProgress;
            // Saved before the scale tick, because tickAnimation clears reversing when the reverse
            // phase's duration has passed.
            boolean reversing2 = this.reversing;
            tickAnimation(2, uptimeMillis2, animationListener);
            scaleProgress = this.scaleAnimation.getProgress(uptimeMillis2);
            // The reverse phase has just ended, so a settle from 0.97 to 1.0 over 400 starts on an
            // overshooting path. This frame still uses the progress of the old animation.
            if (reversing2 && !this.reversing) {
                PathProgress pathProgress = new PathProgress(0.97f, 1.0f);
                pathProgress.durationFrames = 400;
                pathProgress.finished = true;
                pathProgress.lastStep = 0;
                pathProgress.interpolatorPath = new PathInterpolator(0.31f, -1.86f, 0.65f, 1.0f);
                setScaleAnimation(pathProgress);
                // setScaleAnimation reset the start time to -1, so it is stamped here with this
                // frame's time and the next tick does not restart it.
                this.scaleStartTime = uptimeMillis2;
                this.scaleAnimation.startTime = uptimeMillis2;
                this.scaleAnimation.lastStep = 1;
            }
            // Scales about the centre. Example: drawWidth 80 at left 60 gives centre 100; progress
            // 0.5 gives width 40 and left 80.
            int centerX = drawWidth / 2 + left;
            int centerY = drawHeight / 2 + top;
            drawWidth = (int) (drawWidth * scaleProgress);
            drawHeight = (int) (drawHeight * scaleProgress);
            left = centerX - drawWidth / 2;
            top = centerY - drawHeight / 2;
        } else if (this.scaleAnimation != null && this.scaleRunning) {
            tickAnimation(2, uptimeMillis2, animationListener);
            scaleProgress = this.scaleAnimation.getProgress(uptimeMillis2);
            int centerX2 = drawWidth / 2 + left;
            int centerY2 = drawHeight / 2 + top;
            drawWidth = (int) (drawWidth * scaleProgress);
            drawHeight = (int) (drawHeight * scaleProgress);
            left = centerX2 - drawWidth / 2;
            top = centerY2 - drawHeight / 2;
            alpha = scale;
        } else if (alphaAnimation != null && this.alphaRunning) {
            tickAnimation(1, uptimeMillis2, animationListener);
            float alphaProgress2 = this.alphaAnimation.getProgress(uptimeMillis2);
            alpha = scale * alphaProgress2;
        } else {
            alpha = scale;
        }
        Rect lastBounds = this.lastBounds;
        // Logging takes place only when position or size differ from the last draw.
        if (left != lastBounds.left || top != lastBounds.top || drawWidth != lastBounds.width() || drawHeight != lastBounds.height()) {
            Object[] objArr = new Object[12];
            objArr[0] = this.name;
            objArr[1] = Integer.valueOf(drawWidth);
            objArr[2] = Integer.valueOf(drawHeight);
            objArr[3] = Integer.valueOf(left);
            objArr[4] = Integer.valueOf(top);
            objArr[5] = Integer.valueOf(texture.getWidth());
            objArr[6] = Integer.valueOf(texture.getHeight());
            objArr[7] = Integer.valueOf(this.height);
            objArr[8] = Integer.valueOf(this.width);
            objArr[9] = rect.toShortString();
            objArr[10] = Float.valueOf(alpha);
            objArr[11] = Float.valueOf(scaleProgress);
            AppLog.info("TextureDrawable", "draw TextureDrawable(%s)(w:%d, h:%d) at %d, %d, texture(w:%d, h:%d), view(w:%d, h:%d), layer bound:%s, alpha:%f, scale:%f", objArr);
        }
        canvas.setAlpha(alpha);
        canvas.drawTexture(texture, left, top, drawWidth, drawHeight);
        lastBounds.set(left, top, left + drawWidth, top + drawHeight);
        // True asks the caller to keep drawing frames until both animations have finished.
        return this.alphaRunning || this.scaleRunning;
    }

    @Override
    public final boolean isRunning() {
        return this.alphaRunning || this.scaleRunning;
    }

    /**
     * Type 1 checks against the alpha animation's duration and type 2 against the scale
     * animation's durationFrames. The matching animation must be non-null, since its startTime is
     * written.
     */
    public final void tickAnimation(int type, long elapsedTime, FingerprintDialogView animationListener2) {
        if (type == 1) {
            if (this.alphaStartTime < 0) {
                this.alphaStartTime = elapsedTime;
                this.alphaAnimation.startTime = elapsedTime;
            }
            long alphaStart = this.alphaStartTime;
            // A start time of 0 passes the first check but fails this one, so that animation never
            // ends here.
            if (alphaStart > 0 && elapsedTime - alphaStart >= this.alphaAnimation.duration) {
                this.alphaRunning = false;
                if (animationListener2 != null) {
                    animationListener2.onFrameEnd(this, type);
                    return;
                }
            }
        } else if (type == 2) {
            if (this.scaleStartTime < 0) {
                this.scaleStartTime = elapsedTime;
                this.scaleAnimation.startTime = elapsedTime;
            }
            long scaleStart = this.scaleStartTime;
            if (scaleStart > 0 && elapsedTime - scaleStart >= this.scaleAnimation.durationFrames) {
                // When the scale duration ends while reversing, only the flag is cleared and
                // scaleRunning stays true, so draw can install the settle animation.
                if (this.reversing) {
                    this.reversing = false;
                    return;
                }
                this.scaleRunning = false;
                if (animationListener2 != null) {
                    animationListener2.onFrameEnd(this, type);
                }
            }
        }
    }

    /**
     * Swaps the alpha animation under the render lock so a draw in progress never sees a half-set
     * state. It leaves alphaRunning as it is; the reset start time makes the next tick restart
     * timing.
     */
    public final void setAlphaAnimation(AnimationProgress animationProgress) {
        lockRendering();
        this.alphaStartTime = -1;
        try {
            if (this.alphaAnimation != null) {
                this.alphaAnimation.startTime = -1;
                this.alphaAnimation = null;
            }
            this.alphaAnimation = animationProgress;
        } finally {
            unlockRendering();
        }
    }

    /**
     * Same as setAlphaAnimation for the scale animation; the old animation's startTime is set to
     * -1 before it is dropped.
     */
    public final void setScaleAnimation(PathProgress pathProgress) {
        lockRendering();
        this.scaleStartTime = -1;
        try {
            if (this.scaleAnimation != null) {
                this.scaleAnimation.startTime = -1;
                this.scaleAnimation = null;
            }
            this.scaleAnimation = pathProgress;
        } finally {
            unlockRendering();
        }
    }
}
