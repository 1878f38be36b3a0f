/*
 * Drives the fingerprint dialog's icon, background, press, enter and face animations on a content
 * surface, plus an optional Lottie view. onViewCreated must run first: it inflates the surface,
 * builds the five drawables and layers them into animationSet, and the methods that touch those
 * drawables rely on it having run. playAnimation turns a state code into a style through config,
 * then either starts a frame animation through startAnimation or sets alpha and scale runs on
 * iconAnimator. stopAnimation undoes each code. Drawables report back through onFrameEnd, which
 * hides finished enter runs and matches icon visibility to config after fades.
 */
package app.fingerprint.dialog;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.R;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;

import app.render.AnimationFrame;
import app.animation.drawable.AnimationEndListener;
import app.animation.drawable.AnimationProgress;
import app.animation.drawable.BaseDrawable;
import app.animation.drawable.FrameAnimationDrawable;
import app.animation.drawable.PathProgress;
import app.animation.drawable.RendererView;
import app.animation.drawable.TextureDrawable;
import app.animation.drawable.TextureFrameCache;
import app.view.DialogContentView;
import app.resources.Animation;
import app.resources.ResourcesManager;
import app.resources.Texture;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Fingerprint dialog view.
 */
public final class FingerprintDialogView extends BaseAnimView implements AnimationEndListener {

    /** A scale animator for icon. */
    public TextureDrawable iconAnimator;
    /** A scale animator for background. */
    public TextureDrawable bgAnimator;
    /** Frame animator for the press animation. */
    public FrameAnimationDrawable pressAnimator;
    /** Frame animator for the enter animation. */
    public FrameAnimationDrawable enterAnimator;
    /** Frame animator for the face animation. */
    public FrameAnimationDrawable faceAnimator;
    /** Drawable set to render animations. */
    public RendererView animationSet;
    /** Screen metrics, used for the screen height. */
    public final DisplayMetrics screenMetrics = new DisplayMetrics();
    /** Surface rendering the animations. */
    public DialogContentView contentView;
    /** Whether the dialog is shown compact. */
    public boolean compact;
    /** Lottie animation. */
    public LottieAnimationView lottieView;

    /**
     * Set once in the constructor from the DisplayHelper metrics. It is not refreshed later, and
     * updateFullScreen does not change it either.
     */
    public int screenHeight;
    /**
     * Display density taken from the context resources; playAnimation multiplies it into the face
     * offset.
     */
    public final float density;
    /**
     * Written by playAnimation for state 3 and by onStart from config.getScale().
     */
    public float faceAlpha;

    /**
     * Create view for fingerprint dialog.
     *
     * @param context used to load resources.
     * @param config icon state of the dialog.
     * @param compact show dialog compact.
     */
    public FingerprintDialogView(Context context, IconState config, boolean compact) {
        // The constructor does not create any drawables; they stay null until onViewCreated.
        super(context, config, true);
        this.compact = compact;

        density = context.getResources().getDisplayMetrics().density;

        // screen height.
        final DisplayHelper helper = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
        // The helper fills screenMetrics in place, and only its heightPixels is kept afterwards.
        helper.updateMetrics(screenMetrics);
        screenHeight = screenMetrics.heightPixels;
    }

    @Override
    public final boolean onMessage(Message message) {
        // Only message code 500 is handled, and every message returns false, including that one.
        switch (message.what) {
            // arg1 and arg2 give the new icon size, and obj carries the AnimationFrame that
            // replaces the icon's texture.
            case 500: {
                final TextureDrawable drawable = iconAnimator;
                drawable.width = message.arg1;
                drawable.height = message.arg2;
                final AnimationFrame frame = (AnimationFrame) message.obj;
                // The old texture is recycled and the new one installed inside the drawable's
                // rendering lock, so the swap happens as one step under that lock.
                drawable.lockRendering();
                final AnimationFrame old = drawable.texture;
                if (old != null) {
                    old.recycle();
                    drawable.texture = null;
                }
                drawable.texture = frame;
                drawable.unlockRendering();
                // release() is called after the lock is dropped, once the new texture is in place.
                drawable.release();
                break;
            }
        }
        return false;
    }

    @Override
    public final void releaseContent() {
        final DialogContentView view = contentView;
        if (view != null) {
            // Only requests a new render of the surface, and does nothing before onViewCreated has
            // created it.
            view.requestRender();
        }
    }

    @Override
    public final void reset() {
        // Each animator is null-checked, so reset is safe to call both before and after
        // onViewCreated.
        if (pressAnimator != null) {
            pressAnimator.reset();
        }
        if (enterAnimator != null) {
            enterAnimator.reset();
        }
        if (faceAnimator != null) {
            faceAnimator.reset();
        }
        if (iconAnimator != null) {
            // Clearing alphaRunning and setting alphaStartTime to -1 matches what stopAnimation
            // does for codes 4 and 5.
            iconAnimator.alphaRunning = false;
            iconAnimator.alphaStartTime = -1L;
            // The icon texture is recycled and set to null under the rendering lock, the same way
            // onMessage swaps it.
            iconAnimator.lockRendering();
            final AnimationFrame texture = iconAnimator.texture;
            if (texture != null) {
                texture.recycle();
                iconAnimator.texture = null;
            }
            iconAnimator.unlockRendering();
        }
        if (bgAnimator != null) {
            bgAnimator.alphaRunning = false;
            bgAnimator.alphaStartTime = -1L;
            bgAnimator.lockRendering();
            final AnimationFrame texture = bgAnimator.texture;
            if (texture != null) {
                texture.recycle();
                bgAnimator.texture = null;
            }
            bgAnimator.unlockRendering();
        }
        // The base reset runs last, after every drawable here has been cleared.
        super.reset();
    }

    @Override
    public final void onViewCreated(ViewGroup root) {
        // Create dialog contents rendering surface
        contentView = (DialogContentView) ((ViewStub) root.findViewById(R.id.contents)).inflate();
        // The surface is inflated from a ViewStub, so onViewCreated can only run once per root; a
        // second inflate of the same stub is not possible.
        contentView.setVisibility(View.VISIBLE);
        // lottieView exists only when swipe enroll is supported and config.paused is set.
        // Otherwise it stays null, which stopAnimation code 8 allows for.
        if (DeviceUtils.supportsSwipeEnroll(context) && config.paused) {
            contentView.setZOrderTop(false);
            lottieView = (LottieAnimationView) ((ViewStub) root.findViewById(R.id.lottie_view)).inflate();
        }

        // setCenter below writes into all five drawables, so they must exist before it is called.
        iconAnimator = new TextureDrawable(2, "icon");
        bgAnimator = new TextureDrawable(1, "bg");
        pressAnimator = new FrameAnimationDrawable(1, "press");
        pressAnimator.setVisible(false);
        enterAnimator = new FrameAnimationDrawable(1, "enter");
        enterAnimator.setVisible(false);
        faceAnimator = new FrameAnimationDrawable(1, "face");
        faceAnimator.setVisible(false);

        // center position
        setCenter(config.bounds.centerX(), config.bounds.centerY());

        // Gravity 32 is used when compact is false and 0 when it is true. faceAnimator is left out
        // here; playAnimation sets it to 16 for state 3.
        int gravity = 0;
        if (!compact) {
            gravity = 32;
        }
        iconAnimator.gravity = gravity;
        bgAnimator.gravity = gravity;
        pressAnimator.gravity = gravity;
        enterAnimator.gravity = gravity;

        animationSet = new RendererView();
        // bgAnimator, pressAnimator and faceAnimator go into layers, while enterAnimator and
        // iconAnimator go into overlays.
        animationSet.addLayer(animationSet.layers, bgAnimator);
        animationSet.update();
        animationSet.addLayer(animationSet.layers, pressAnimator);
        animationSet.update();
        animationSet.addLayer(animationSet.overlays, enterAnimator);
        animationSet.addLayer(animationSet.overlays, iconAnimator);
        animationSet.addLayer(animationSet.layers, faceAnimator);
        animationSet.update();

        // The surface renders animationSet, so the later update() calls on it are what make
        // changes show.
        contentView.setContentPane(animationSet);

        // The background starts hidden; stopAnimation code 2 hides it again together with the
        // press animation.
        bgAnimator.setVisible(false);
        contentView.setTrustedOverlay(true);
    }

    @Override
    public final void onStart() {
        // get final face alpha.
        faceAlpha = config.getScale();
        // The new alpha is pushed into faceAnimator.scale only while the face animation is
        // running. Otherwise it is just stored for later.
        if (faceAnimator != null && faceAnimator.running) {
            BaseAnimView.logDebug("set face animation drawable alpha " + faceAlpha);
            faceAnimator.scale = faceAlpha;
        }
    }

    @Override
    public final void onProgress(float progress) {
        // The progress value goes straight into the icon's scale, and animationSet is refreshed on
        // each call.
        iconAnimator.scale = progress;
        animationSet.update();
    }

    @Override
    public final void stopAnimation(int state, boolean reset) {
        final RendererView view = animationSet;
        // A null animationSet means onViewCreated has not run, so there is nothing to stop.
        if (view == null) {
            return;
        }
        logDebug("stopAnimation(type:%s, destroy:%b)", LockConstants.stateName(state), reset);

        // The reset flag picks between reset() and stop() on the frame animators. Codes 4 and 5
        // only end iconAnimator's timed runs, and code 8 hides and cancels the Lottie view.
        switch (state) {
            case 1: {
                enterAnimator.setVisible(false);
                if (reset) {
                    enterAnimator.reset();
                } else {
                    enterAnimator.stop();
                }
                animationSet.update();
                break;
            }
            // The press code also hides bgAnimator, because playAnimation shows a background
            // together with the press animation.
            case 2: {
                bgAnimator.setVisible(false);
                pressAnimator.setVisible(false);
                if (reset) {
                    pressAnimator.reset();
                } else {
                    pressAnimator.stop();
                }
                animationSet.update();
                break;
            }
            case 3: {
                faceAnimator.setVisible(false);
                if (reset) {
                    faceAnimator.reset();
                } else {
                    faceAnimator.stop();
                }
                animationSet.update();
                break;
            }
            // Ends only the icon's alpha run, as started by playAnimation codes 4, 6, 7, 9 and 10.
            case 4: {
                iconAnimator.alphaRunning = false;
                iconAnimator.alphaStartTime = -1L;
                if (iconAnimator.visible) {
                    iconAnimator.release();
                }
                break;
            }
            // Ends both the alpha and the scale run, matching the two runs that playAnimation code
            // 5 starts.
            case 5: {
                iconAnimator.alphaRunning = false;
                iconAnimator.alphaStartTime = -1L;
                iconAnimator.scaleRunning = false;
                iconAnimator.scaleStartTime = -1L;
                if (iconAnimator.visible) {
                    iconAnimator.release();
                }
                break;
            }
            // isAnimating is checked before cancelAnimation, so the view is only cancelled while
            // it is playing.
            case 8: {
                if (lottieView != null) {
                    lottieView.setVisibility(View.INVISIBLE);
                    if (lottieView.isAnimating()) {
                        lottieView.cancelAnimation();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void updateFullScreen(boolean fullscreen) {
        // The flag is stored in compact as given. Gravity is then 0 when it is true and 32 when it
        // is false, for the same four drawables that onViewCreated sets.
        compact = fullscreen;

        int gravity = 0;
        if (!compact) {
            gravity = 32;
        }
        iconAnimator.gravity = gravity;
        bgAnimator.gravity = gravity;
        pressAnimator.gravity = gravity;
        enterAnimator.gravity = gravity;
    }

    @Override
    public final void onFrameEnd(BaseDrawable drawable, int frame) {
        logDebug("onAnimationEnd(%s, %d)", LockConstants.stateName(drawable.state), frame);
        final int state = drawable.state;
        // State here is the code that startAnimation or the fade methods stored on the drawable
        // when they started it.
        if (drawable instanceof FrameAnimationDrawable) {
            final FrameAnimationDrawable anim = (FrameAnimationDrawable) drawable;
            switch (state) {
                // When the enter animation (state 1) ends, it is hidden and reset so the next
                // enter run starts from the beginning.
                case 1: {
                    anim.setVisible(false);
                    anim.reset();
                    animationSet.update();
                    break;
                }
                default:
                    break;
            }
        } else if (drawable instanceof TextureDrawable) {
            // These are every code that starts an alpha run on iconAnimator. When one ends, both
            // icon visibility and dimming follow config.visible.
            switch (state) {
                case 4: // fall through
                case 6: // fall through
                case 7: // fall through
                case 9: // fall through
                case 10: {
                    iconAnimator.setVisible(config.visible);
                    setDimEnabled(config.visible);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Fades the icon from 0 up to alpha over duration milliseconds, and reports state to
     * onFrameEnd when it finishes.
     */
    public final void fadeIn(int state, float alpha, int duration) {
        final AnimationProgress anim = new AnimationProgress(0f, alpha);
        anim.duration = duration;
        // The interpolator comes from a resource id, the same one that fadeOut uses.
        anim.interpolator = AnimationUtils.loadInterpolator(context, 2130968604);

        // While the enter animation runs, hand the progress to it instead.
        if (enterAnimator.running) {
            enterAnimator.setProgress(anim);
            return;
        }

        iconAnimator.setAlphaAnimation(anim);
        iconAnimator.state = state;
        iconAnimator.listener = this;
        iconAnimator.alphaRunning = true;
        // alphaStartTime is set to -1 whenever an alpha run starts, and release() is called only
        // while the icon is visible.
        iconAnimator.alphaStartTime = -1L;
        if (iconAnimator.visible) {
            iconAnimator.release();
        }
    }

    /**
     * Mirror of fadeIn that goes from alpha down to 0. The enter redirect and the icon setup work
     * the same way.
     */
    public final void fadeOut(int state, float alpha, int duration) {
        final AnimationProgress anim = new AnimationProgress(alpha, 0f);
        anim.duration = duration;
        anim.interpolator = AnimationUtils.loadInterpolator(context, 2130968604);

        // While the enter animation runs, hand the progress to it instead.
        if (enterAnimator.running) {
            enterAnimator.setProgress(anim);
            return;
        }

        iconAnimator.setAlphaAnimation(anim);
        iconAnimator.state = state;
        iconAnimator.listener = this;
        iconAnimator.alphaRunning = true;
        iconAnimator.alphaStartTime = -1L;
        if (iconAnimator.visible) {
            iconAnimator.release();
        }
    }

    /**
     * Loads request.style from the resource manager, binds it to drawable through a
     * TextureFrameCache, copies the request fields onto the drawable, and starts it with this view
     * as its end listener.
     */
    public final void startAnimation(FrameAnimationDrawable drawable, AnimationRequest request) {
        // get animation content
        final Animation animation = resourceManager.getAnimation(request.style);
        // If the style has no animation, the drawable is hidden and its adapter cleared, so no
        // stale frames are left showing.
        if (animation == null) {
            BaseAnimView.logWarn("Drawable is null, start animation failed.");
            drawable.setVisible(false);
            drawable.setAdapter(null);
            return;
        }

        // The drawable is hidden while its adapter and settings change, and shown again just
        // before start().
        drawable.setVisible(false);
        final TextureFrameCache adapter = drawable.adapter;
        // When the cache already holds this exact Animation object it is refreshed in place. Any
        // other animation gets a new cache tied to contentView.
        if (adapter != null && adapter.frames == animation) {
            adapter.refresh();
        } else {
            drawable.setAdapter(new TextureFrameCache(animation, contentView));
        }

        drawable.listener = this;
        drawable.setOneShot(request.oneShot);
        drawable.scale = request.scale;
        drawable.frameCount = request.offset;
        drawable.state = request.type;
        drawable.setVisible(true);
        final int duration = request.duration;
        // pendingActions is written under the rendering lock. The finally block unlocks it even if
        // put throws.
        drawable.lockRendering();
        try {
            drawable.pendingActions.put(5, duration);
        } finally {
            drawable.unlockRendering();
        }
        drawable.start();
    }

    /**
     * Both x and y are copied into startFrame and endFrame of every drawable. playAnimation later
     * reads pressAnimator.endFrame as the icon center Y.
     */
    public final void setCenter(int x, int y) {
        iconAnimator.startFrame = x;
        iconAnimator.endFrame = y;
        bgAnimator.startFrame = x;
        bgAnimator.endFrame = y;
        pressAnimator.startFrame = x;
        pressAnimator.endFrame = y;
        enterAnimator.startFrame = x;
        enterAnimator.endFrame = y;
        faceAnimator.startFrame = x;
        faceAnimator.endFrame = y;
    }

    /**
     * Codes 1 to 3 start enter, press and face frame animations. Codes 4 to 7, 9 and 10 run alpha
     * or scale on the icon, and code 8 loads a Lottie animation.
     */
    public final void playAnimation(int type) {
        final RendererView view = animationSet;
        if (view == null) {
            return;
        }

        final ResourcesManager resManager = resourceManager;
        // A missing or unloaded resource manager stops here with a warning, before config is asked
        // for a style.
        if (null == resManager || !resManager.loaded) {
            BaseAnimView.logWarn("Dialog is not create.");
            return;
        }

        final int style = config.resolveIcon(type);
        logDebug("playAnimation(%s, style:%d)", LockConstants.stateName(type), style);

        int style2 = style;
        // Only the press code checks the style: it returns early if isStyleValid rejects it, and
        // otherwise uses validateStyle's result.
        if (type == 2) {
            if (!isStyleValid(style)) {
                return;
            }
            style2 = validateStyle(style);
        }

        final float frameScale = config.getDefaultScale();
        AnimationRequest request;
        switch (type) {
            case 3: {
                // Example: low visibility gives 0.3 × 0.4 = 0.12; otherwise it is 0.4.
                faceAlpha = (config.isLowVisibility() ? 0.3f : 1f) * 0.4f;

                // calculate face icon position.
                final int offset;
                // Example with density 3: compact gives (int)(190.5 + 0.5) = 191. Non-compact with
                // bounds height 400 gives (int)(183 + 0.5) = 183, plus 200, which makes 383.
                if (compact) {
                    offset = (int) (63.5f * density + 0.5f);
                } else {
                    // get dialog position.
                    offset = (int) (61.0f * density + 0.5f) + (config.bounds.height() / 2);
                }
                request = new AnimationRequest(type, style2, false, faceAlpha, offset);
                faceAnimator.scaleX = frameScale;
                faceAnimator.scaleY = frameScale;
                faceAnimator.gravity = 16;
                // Style 400 adds a 500 ms ping-pong progress from 0.5 to 1 on the face animator,
                // and style 401 sets the request duration to 4. Other styles are left as they are.
                switch (style2) {
                    case 400: {
                        final AnimationProgress anim = new AnimationProgress(0.5f, 1f);
                        anim.duration = 500;
                        anim.pingPong = true;
                        anim.interpolator = new PathInterpolator(0.330f, 0f, 0.67f, 1f);
                        faceAnimator.setProgress(anim);
                        break;
                    }
                    case 401: {
                        request.duration = 4;
                        break;
                    }
                    default:
                        break;
                }
                startAnimation(faceAnimator, request);
                break;
            }
            case 2: {
                // The press scale sets bgAnimator.scale as well as the request, so the background
                // and the press frames match.
                final float pressScale = config.getScale();
                bgAnimator.scale = pressScale;

                final int resId;
                // The background resource depends on pressAnim.animId: 6 gives 150 and 0 gives
                // 151. Any other id loads no background.
                if (config.pressAnim.animId == 6) {
                    resId = 150;
                } else if (config.pressAnim.animId == 0) {
                    resId = 151;
                } else {
                    resId = 0;
                }
                if (resId != 0) {
                    final Texture background = resourceManager.findDrawable(resId);
                    if (background != null) {
                        // The background texture is requested with an IconLoadCallback, so it
                        // arrives later rather than in this call.
                        resourceManager.requestDrawable(background, new IconLoadCallback(this, 1));
                    } else {
                        logWarn("no animation background found in theme package.");
                    }
                }
                request = new AnimationRequest(type, style2, true, pressScale, 0);

                pressAnimator.scaleX = frameScale;
                pressAnimator.scaleY = frameScale;

                // Check the texture name of the first frame.
                final Animation anim = resourceManager.getAnimation(style2);
                String imageName = null;
                if (anim == null) {
                    logWarn("Drawable is null, get animation texture name failed.");
                } else {
                    imageName = anim.getFrame(0).key;
                }

                // Shrink round icons that would reach past the bottom of the screen.
                if (DeviceUtils.isOpticalSensor(context)) {
                    if ((imageName != null) && imageName.startsWith("round/")) {
                        final int iconCenterY = pressAnimator.endFrame;
                        final float heightScale = pressAnimator.scaleY;

                        // A positive offset means the icon, at scaleY × 302 below its center,
                        // would pass the screen bottom. Example: screen 2400, center 2200, scale 1
                        // gives 302 + 2200 − 2400 = 102.
                        final float offset = heightScale * 302f + iconCenterY - ((float) screenHeight);
                        logInfo("iconCenterY = %d, mScreenHeight = %d, heightScale = %f", iconCenterY, screenHeight, heightScale);
                        if (offset > 0) {
                            // Continuing the example: (2400 − 2200) / 260 ≈ 0.769. The int
                            // division by a float literal is done in float, so the fraction is
                            // kept.
                            final float updateScale = (screenHeight - iconCenterY) / 260f;
                            // The new scale is used only if it is positive and smaller than the
                            // current one. A center at or below the screen bottom makes it
                            // non-positive, and the scale is then left unchanged.
                            if (updateScale > 0 && updateScale < heightScale) {
                                logInfo("updateScale %f", updateScale);
                                pressAnimator.scaleX = updateScale;
                                pressAnimator.scaleY = updateScale;
                            }
                        }
                    }
                }
                startAnimation(pressAnimator, request);
                break;
            }
            case 1: {
                enterAnimator.scaleX = frameScale;
                enterAnimator.scaleY = frameScale;
                request = new AnimationRequest(type, style2, true, config.getAlpha(), 0);
                startAnimation(enterAnimator, request);
                break;
            }
            case 4: {
                // Fades the icon from config.getAlpha() to 0 in 90 ms. While enter is running, the
                // progress goes to enterAnimator instead.
                final AnimationProgress anim = new AnimationProgress(config.getAlpha(), 0f);
                anim.duration = 90;
                anim.interpolator = new PathInterpolator(0.17f, 0.17f, 0.67f, 1.f);

                if (enterAnimator.running) {
                    enterAnimator.setProgress(anim);
                    return;
                }

                iconAnimator.setAlphaAnimation(anim);
                iconAnimator.state = type;
                iconAnimator.listener = this;
                iconAnimator.alphaRunning = true;
                iconAnimator.alphaStartTime = -1L;
                if (iconAnimator.visible) {
                    iconAnimator.release();
                }
                break;
            }
            // Unlike code 4, code 5 is never redirected to enterAnimator. It always runs alpha (0
            // up to config alpha) and scale together on the icon.
            case 5: {
                final AnimationProgress anim = new AnimationProgress(0f, config.getAlpha());
                anim.duration = 250;
                anim.frameStepping = true;
                anim.lastStep = 0;
                anim.interpolator = new PathInterpolator(0.17f, 0.17f, 0.67f, 1.f);

                // The scale runs from 1.3 down to 0.97 over 250 frames, while alpha uses frame
                // stepping starting at step 0.
                final PathProgress animScale = new PathProgress(1.3f, 0.97f);
                animScale.durationFrames = 250;
                animScale.interpolatorPath = new PathInterpolator(0.1f, -0.22f, 0.5f, 0.83f);

                iconAnimator.setAlphaAnimation(anim);
                iconAnimator.setScaleAnimation(animScale);
                // Both runs get -1 start times. stopAnimation code 5 clears both flags and both
                // times again.
                iconAnimator.reversing = true;
                iconAnimator.state = type;
                iconAnimator.listener = this;
                iconAnimator.alphaRunning = true;
                iconAnimator.alphaStartTime = -1L;
                iconAnimator.scaleRunning = true;
                iconAnimator.scaleStartTime = -1L;
                if (iconAnimator.visible) {
                    iconAnimator.release();
                }
                break;
            }
            // Codes 6 and 9 fade out, and 7 and 10 fade in. Each takes its duration from its own
            // integer resource.
            case 6: {
                fadeOut(type, config.getAlpha(), context.getResources().getInteger(2131361794));
                break;
            }
            case 7: {
                fadeIn(type, config.getAlpha(), context.getResources().getInteger(2131361797));
                break;
            }
            case 9: {
                fadeOut(type, config.getAlpha(), context.getResources().getInteger(2131361795));
                break;
            }
            case 10: {
                fadeIn(type, config.getAlpha(), context.getResources().getInteger(2131361798));
                break;
            }
            case 8: {
                final int resId;
                // Four raw resources are chosen by isVosOs and config.forceOff.
                if (DeviceUtils.isVosOs()) {
                    resId = config.forceOff ? 2131623941 : 2131623940;
                } else {
                    resId = config.forceOff ? 2131623939 : 2131623938;
                }

                // The raw animation loads off the caller; the listener hands it to the view.
                LottieCompositionFactory.fromRawRes(context, resId)
                        .addListener(new ResultCallback(this, 0));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        // Any drawable or config that is not set yet is printed as "null" instead of being read.
        pw.println();
        pw.println("DialogView");
        pw.println("    IconDrawable        :" + (iconAnimator == null ? "null" : iconAnimator.visible));
        pw.println("    EnterAnimationDrawable   :" + (enterAnimator == null ? "null" : enterAnimator.visible));
        pw.println("    Visible             :" + (config == null ? "null" : config.visible));
        pw.println("    Entrance            :" + (config == null ? "null" : config.dirty));
    }
}
