/*
 * Defines a button in the GL layer tree. It plays a one-shot frame animation (buttonNode) and
 * draws background and content textures through TexturedView. It runs two tweens: pressAnim, a
 * timed alpha and scale tween for the content that is registered with the root's animation list,
 * and fadeAnim, an alpha fade applied to both textures. On each render it advances the frame
 * animation, a three-step pendingState and both tweens, sets the two visibility flags, and then
 * hands the active tweens to renderTextures. In both tweens a start time of -1 means "take the
 * time at the next render" and -2 means idle or finished. render returns true while anything is
 * still changing, so more frames are requested.
 */
package ui.layer;

import animation.KeyframeVector;

import app.animation.drawable.BaseDrawable;
import app.animation.drawable.FrameAnimationDrawable;
import app.animation.drawable.TextureFrameCache;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.PendingState;
import app.fingerprint.util.FingerprintUtils;
import app.render.RenderCanvas;
import app.resources.Animation;
import app.resources.ButtonInfo;
import app.view.DialogContentView;

import com.vivo.fingerprint.support.glrenderer.ui.GLRootView;

import android.os.SystemClock;
import android.os.Trace;

public final class ButtonView extends TexturedView {

    /**
     * Fade state: time is -1 or -2 as above; valueX is the start alpha, valueY the end alpha, and
     * valueZ the current alpha that renderTextures multiplies in.
     */
    public final KeyframeVector fadeAnim;
    public final TweenState pressAnim;
    /**
     * Read by LayerView.onLayout when it positions and sizes this button.
     */
    public int posX, posY;
    /**
     * The fade in render runs only while this is above 0.
     */
    public int animDuration;

    public TextureFrameCache buttonAnim;
    public final FrameAnimationDrawable buttonNode;
    /**
     * When true, background and content are shown only on renders where the frame animation did
     * not change.
     */
    public boolean visibleAfterAnim;
    /**
     * A step counter that render moves from 0 to 1 to 2 and then clears; setBackgroundAnimation
     * resets it to 0.
     */
    public PendingState pendingState;
    public String logTag;

    public ButtonView() {
        super();

        this.baseAlpha = 1.0f;
        this.contentScale = 1.0f;
        this.backgroundVisible = true;
        this.contentVisible = true;
        TweenState state = new TweenState();

        // Starts idle (-2) with alpha and scale at 0. These values matter only once the tween
        // runs, because render hands pressAnim to renderTextures only while startTime is not -2.
        state.startTime = -2L;
        state.fromAlpha = 0.0f;
        state.toAlpha = 1.0f;
        state.alpha = 0.0f;
        state.fromScale = 0.0f;
        state.toScale = 1.0f;
        state.scale = 0.0f;

        this.pressAnim = state;
        this.fadeAnim = new KeyframeVector();
        this.buttonNode = new FrameAnimationDrawable(0, "button");
        // One-shot, so the frame animation stops on its last frame instead of repeating.
        this.buttonNode.setOneShot(true);

        this.buttonNode.gravity = 32;
    }

    @Override
    public final void attachRoot(DialogContentView root) {
        // Points the frame drawable back at this view, so its redraw requests come here.
        super.attachRoot(root);
        BaseDrawable drawable = this.buttonNode;
        if (drawable != null) {
            drawable.renderer = this;
        }
    }

    @Override
    public final void release() {
        // Resets and detaches the frame drawable and drops the frame cache before the superclass
        // cancels loads and recycles textures.
        FrameAnimationDrawable drawable = this.buttonNode;
        if (drawable != null) {
            drawable.reset();
            drawable.renderer = null;
        }

        if (this.buttonAnim != null) {
            this.buttonAnim = null;
        }

        super.release();
    }

    @Override
    public final void onLayout(int left, int top, int right, int bottom) {
        BaseDrawable drawable = this.buttonNode;
        if (drawable != null) {
            drawable.frameCount = 0;
            drawable.setBounds(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public final boolean render(RenderCanvas gl) {
        boolean tracing = Trace.isTagEnabled(8L);
        if (tracing) {
            StringBuilder builder = new StringBuilder("Button#render(");
            ButtonInfo button = this.buttonInfo;
            String name = null;
            if (button != null) {
                name = button.name;
            }
            builder.append(name).append(")");
            Trace.traceBegin(8L, builder.toString());
        }

        TextureFrameCache adapter = this.buttonAnim;
        // The frame animation is drawn only when a cache exists and its animation has at least one
        // frame.
        boolean hasAdapter = ((adapter != null) && (adapter.frames.frames.size() > 0));

        boolean animChanged = false;
        FrameAnimationDrawable button = this.buttonNode;
        if (button != null) {
            if (hasAdapter) {
                gl.save();
                // The draw result becomes animChanged, which drives the pending steps and
                // visibility below.
                animChanged |= button.draw(gl);
                gl.restore();
            }
        }

        // Step 0 becomes 1 on a render where the frame changed. On the first render without a
        // change, step 1 becomes 2, and step 2 then clears pendingState in the same pass,
        // reporting animFinished so the result still requests a frame. A state still at step 0
        // stays there while nothing changes.
        PendingState pending = this.pendingState;
        boolean animFinished = false;
        if (pending != null) {
            if (animChanged) {
                if (pending.step == 0) {
                    pending.step = 1;
                }
            } else {
                if (pending.step == 1) {
                    pending.step = 2;
                }
                if (pending.step == 2) {
                    this.pendingState = null;
                    animFinished = true;
                }
            }
        }

        // Reached while the drawable reports pendingFrame 1 and the pending state sits at step 1.
        // The assignment then evaluates to false, hiding the background, and contentVisible keeps
        // its value.
        if (((button != null) && (button.pendingFrame == 1)) && ((pending != null) && (pending.step == 1))) {
            this.backgroundVisible = (pending.step == 2);
        } else {
            this.backgroundVisible = this.visibleAfterAnim && !animChanged;
            this.contentVisible = this.visibleAfterAnim && !animChanged;
        }

        TweenState scaleAnim = null;
        // Advances the press tween; the time comes from SystemClock.uptimeMillis.
        if (pressAnim.startTime != -2L) {
            long now = SystemClock.uptimeMillis();
            long past = 0L;

            long startTime = pressAnim.startTime;
            if (startTime != -2L/*TweenState to End*/) {
                if (startTime == -1L/*TweenState to Start*/) {
                    pressAnim.startTime = now;
                }
                // Elapsed time is truncated to int. For a non-looping tween it is real time since
                // start.
                past = (int) (now - pressAnim.startTime);
                // When looping, elapsed time is instead loopCount × 33 ms, advancing by a fixed
                // step per render regardless of wall time. Because of the post-increment, the
                // first render sees 0. With a duration of 330, the tween completes on the 11th
                // render (loopCount 10 gives 330).
                if (pressAnim.looping) {
                    // Looping
                    int loops = pressAnim.loopCount++;
                    past = loops * 33;
                }

                // Linear example: duration 300 and 150 ms elapsed give progress 0.5. With alpha 0
                // to 1 and no interpolator, alpha becomes 0.5.
                float progress = FileIoUtils.clamp((float) past / pressAnim.duration, 1.0f);
                pressAnim.progress = progress;
                float position = progress;
                if (pressAnim.interpolator != null) {
                    position = pressAnim.interpolator.getInterpolation(progress);
                }
                float alpha = pressAnim.fromAlpha + ((pressAnim.toAlpha - pressAnim.fromAlpha) * position);
                pressAnim.alpha = FileIoUtils.clamp(alpha, 1.0f);

                // Scale uses progressInterpolator when set; otherwise it reuses the alpha
                // position.
                if (pressAnim.progressInterpolator != null) {
                    position = pressAnim.progressInterpolator.getInterpolation(pressAnim.progress);
                }
                float scale = pressAnim.fromScale + ((pressAnim.toScale - pressAnim.fromScale) * position);
                pressAnim.scale = FileIoUtils.clamp(scale, 1000.0f);

                // At the end the loop counter resets. A queued next segment then starts
                // immediately with its own ranges, duration and interpolator; otherwise the tween
                // goes idle (-2).
                if (past >= pressAnim.duration) {
                    pressAnim.loopCount = 0;
                    if (pressAnim.hasNext) {
                        pressAnim.fromAlpha = pressAnim.nextFromAlpha;
                        pressAnim.toAlpha = pressAnim.nextToAlpha;
                        pressAnim.fromScale = pressAnim.nextFromScale;
                        pressAnim.toScale = pressAnim.nextToScale;
                        pressAnim.startTime = now;
                        pressAnim.duration = pressAnim.nextDuration;
                        pressAnim.progressInterpolator = pressAnim.nextProgressInterpolator;
                        pressAnim.hasNext = false;
                    } else {
                        pressAnim.startTime = -2L/*TweenState to End*/;
                    }
                }
            }

            // While the tween is still running, content is forced visible and the render reports a
            // change so another frame follows. The render in which it ends still passes its final
            // values to renderTextures.
            boolean visible = (pressAnim.startTime != -2L);

            if (visible) {
                this.contentVisible = true;
                animChanged = true;
            }
            scaleAnim = pressAnim;
        }

        KeyframeVector alphaAnim = null;
        // The fade runs only after startFadeAnimation set its time to -1 and while animDuration is
        // positive.
        if ((fadeAnim.time != -2L) && (this.animDuration > 0)) {
            // This tween's clock is FingerprintUtils.sVolatileValue, not the SystemClock used for
            // the press tween.
            long now = FingerprintUtils.sVolatileValue;
            long past = 0L;

            long startTime = fadeAnim.time;
            if (startTime != -2L) {
                if (startTime == -1L) {
                    fadeAnim.time = now;
                }
                past = (int) (now - fadeAnim.time);
                float value = FileIoUtils.clamp((float) past / fadeAnim.duration, 1.0f);
                if (fadeAnim.interpolator != null) {
                    value = fadeAnim.interpolator.getInterpolation(value);
                }
                // valueZ moves from valueX toward valueY. A fade-in (0 to 1) with duration 200 at
                // 50 ms elapsed and no interpolator gives 0.25.
                fadeAnim.valueZ = FileIoUtils.clamp(fadeAnim.valueX + (value * (fadeAnim.valueY - fadeAnim.valueX)), 1.0f);

                if (past >= fadeAnim.duration) {
                    fadeAnim.time = -2L;
                }
            }

            // A running fade forces the background visible and keeps frames coming. Content
            // visibility is left to the flags set earlier.
            boolean visible = (fadeAnim.time != -2L);

            if (visible) {
                this.backgroundVisible = true;
                animChanged = true;
            }
            alphaAnim = fadeAnim;
        }

        // The non-short-circuit | makes renderTextures run on every render, even when an animation
        // already reported a change.
        boolean changed = (animFinished | animChanged) | renderTextures(gl, scaleAnim, alphaAnim);

        if (tracing) {
            Trace.traceEnd(8L);
        }

        return changed;
    }

    public final void log(String format, Object... args) {
        AppLog.debug(this.logTag, format, args);
    }

    /**
     * Resets the current alpha and scale to the start values without starting the tween.
     */
    public final void setAlphaAndScaleRange(float fromAlpha, float toAlpha, float fromScale, float toScale) {
        TweenState state = this.pressAnim;
        if (state != null) {
            state.fromAlpha = fromAlpha;
            state.toAlpha = toAlpha;
            state.alpha = fromAlpha;
            state.fromScale = fromScale;
            state.toScale = toScale;
            state.scale = fromScale;
        }
    }

    /**
     * Ignores a request for the animation already installed. Otherwise it builds a new frame cache
     * for the root and installs it inside beginUpdate/endUpdate. It then resets any pending state
     * to step 0, so that sequence waits for the new animation's frames.
     */
    public final void setBackgroundAnimation(Animation anim, DialogContentView root) {
        FrameAnimationDrawable drawable = this.buttonNode;
        if (drawable == null) {
            return;
        }

        TextureFrameCache cache = drawable.adapter;
        if ((cache != null) && (anim == cache.frames)) {
            this.log("attempt to set same anim!!!");
            return;
        }

        String name = anim.name;
        this.log("setBackgroundAnimation : " + name + "; " + root.toString());

        // Prefixes the drawable's name with "button_".
        drawable.name = "button_" + name;

        this.beginUpdate();
        try {
            cache = new TextureFrameCache(anim, root);
            drawable.setAdapter(cache);
            this.buttonAnim = cache;
            if (this.pendingState != null) {
                this.pendingState.step = 0;
            }
        } finally {
            this.endUpdate();
        }
    }

    /**
     * Binds the frame drawable to this view, so its lock and redraw requests reach the root, and
     * asks for a frame.
     */
    public final void attachAnimation() {
        // Rebinds the frame drawable, the same hookup attachRoot makes, and requests a render.
        FrameAnimationDrawable drawable = this.buttonNode;
        if (drawable != null) {
            drawable.renderer = this;
        }
        this.requestRender();
    }

    /**
     * The fade's duration; render runs the fade only while it is above 0.
     */
    public final void setAnimationDuration(int duration) {
        this.animDuration = duration;
    }

    public final void setVisibleAfterAnimation2(boolean value) {
        // Only logs and stores the flag; render applies it on its next pass.
        this.log("setVisibleAfterAnimation(%b)", value);
        this.visibleAfterAnim = value;
    }

    /**
     * Also sets animDuration, so render's positive-duration check passes for any duration above 0.
     * Time -1 makes the next render take the start time. A fade-in runs 0 to 1 and a fade-out 1 to
     * 0, with the current value set to the start.
     */
    public final void startFadeAnimation(int duration, boolean fadeIn) {
        KeyframeVector alphaAnim = this.fadeAnim;
        if (alphaAnim != null) {
            this.animDuration = duration;

            if (fadeIn) {
                alphaAnim.valueX = 0.0f;
                alphaAnim.valueY = 1.0f;
                alphaAnim.valueZ = 0.0f;
            } else {
                alphaAnim.valueX = 1.0f;
                alphaAnim.valueY = 0.0f;
                alphaAnim.valueZ = 1.0f;
            }

            alphaAnim.duration = duration;
            // Does nothing when fadeAnim is null.
            alphaAnim.time = -1L;
            this.requestRender();
        }
    }

    /**
     * Throws IllegalStateException without a root. The root is cast to GLRootView, and pressAnim
     * is added to its animation list with a start time of -1, so it starts at the next render. The
     * alpha and scale ranges are whatever setAlphaAndScaleRange set last.
     */
    public final void startContentAnimation(int duration) {
        DialogContentView view = this.root;
        if (view == null) {
            throw new IllegalStateException("no root");
        }
        TweenState state = this.pressAnim;
        if (state != null) {
            this.beginUpdate();
            try {
                this.log("start content animation, duration:%s", duration);
                state.duration = duration;
                state.startTime = -1L;
                ((GLRootView) view).animations.add(state);
                this.requestRender();
            } finally {
                this.endUpdate();
            }
        }
    }
}
