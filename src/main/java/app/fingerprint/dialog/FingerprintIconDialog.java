/*
 * Sizes a fingerprint-icon overlay window, places the icon inside it, and sends the icon's bitmap,
 * textures and frame animations to a renderer. createDialog computes the icon rect and builds the
 * PressAnimView. onDialogCreated then prepares the unlock, press and face animations. Later,
 * setIcon, setDialogAnimation, updateDialogBounds and playAnimation each take the root view's
 * global transaction, queue changes for the icon, pressed or face view, and apply them in one
 * applyTransaction call. Sizing and placement read stateInfo, layoutParams, rotation and the
 * settings monitor, so they reflect whatever those hold at call time. iconViews is the shared
 * state: it is cleared on dismissal, and most methods skip their work while it is null.
 */
package app.fingerprint.dialog;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.airbnb.lottie.LottieCompositionFactory;
import app.monitor.SettingsMonitor;
import app.resources.Animation;
import app.resources.Asset;
import app.resources.ResourceIdFilter;
import app.resources.ResourcesManager;
import app.resources.Texture;
import app.core.AppLog;
import app.core.FileIoUtils;

import com.vivo.fingerprint.vkrenderer.Renderer;
import com.vivo.fingerprint.vkrenderer.VkRendererProxy;
import com.vivo.fingerprint.vkrenderer.VkRootView;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.R;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;


public final class FingerprintIconDialog extends FingerprintDialogBase {

    /**
     * Icon rect in window-local coordinates. computeIconBound rewrites it in place on creation and
     * on every bounds update, and createDialog hands it to the PressAnimView constructor.
     */
    public final Rect iconBounds = new Rect();

    /**
     * Views built by createDialog. The field is null before creation and after onDialogDismissed,
     * and most methods below return early or skip work in that state.
     */
    public PressAnimView iconViews;

    public FingerprintIconDialog(FingerprintUiService fps) {
        super(fps);
    }

    /**
     * Returns the content size grown to at least the icon bounds. The content size comes from the
     * press animation, or from the icon itself when the style is 100, and may be enlarged for the
     * icon outline. The base class size is used when the dialog is disabled or no positive size
     * was found. Example: an 875x875 animation with default scale 0.8 gives 700x700, and 200x200
     * icon bounds leave it at 700x700.
     */
    @Override
    public final Size getDialogSize(boolean enabled) {
        Size size = null;
        if (enabled) {
            int maxWidth = 0;
            int maxHeight = 0;

            // animation type 2 is the press animation, style 100 means no animation
            int pressAnimStyle = resolveAnimStyle(2);
            if (pressAnimStyle == 100) {
                logDebug("no unlock animation set, window size is same as icon");
                // With no press animation the content is exactly the icon bounds, so the max taken
                // further down changes nothing.
                maxWidth = stateInfo.bounds.width();
                maxHeight = stateInfo.bounds.height();
            } else if (canPlayAnimation(2, pressAnimStyle)) {
                Asset anim = ((ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class)).getAnimation(pressAnimStyle);
                int width = 0, height = 0;
                if (anim != null) {
                    width = anim.width;
                    height = anim.height;
                }
                // A missing asset and a non-positive asset size both fall back to a fixed 875 on
                // each side.
                if (width <= 0 || height <= 0) {
                    logInfo("can't find anim size for style %d, use max animation size", pressAnimStyle);
                    width = height = 875;
                }

                // only apply default scale
                final float scale = stateInfo.getDefaultScale();
                // The cast truncates. For example, 875 * 0.9 = 787.5 gives 787.
                maxWidth = (int) (width * scale);
                maxHeight = (int) (height * scale);
            } else {
                // Both sizes stay 0 here, so the outline step and the final size step are skipped
                // and the base class size is returned.
                logDebug("animation resource loading isn't ready.");
            }

            final SettingsMonitor settings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
            // Growth for the outline applies only when a positive content size exists, the theme
            // or default-icon setting is on, and the dialog is an unlock type. Example: a 300x300
            // outline needs 450x450, which is kept only if it is larger than the animation size.
            if (maxWidth > 0 && maxHeight > 0 && (settings.isLockScreenThemeActive() || settings.isUdfpIconDefault()) && isUnlockType(dialogType)) {
                Bitmap iconOutline = stateInfo.getBitmap();
                if (iconOutline != null) {
                    maxWidth = (int) Math.max(maxWidth, (iconOutline.getWidth() * 1.5F));
                    maxHeight = (int) Math.max(maxHeight, (iconOutline.getHeight() * 1.5F));
                } else {
                    // Without an outline bitmap, each side has a floor of 512 instead.
                    maxWidth = Math.max(maxWidth, 512);
                    maxHeight = Math.max(maxHeight, 512);
                }
            }

            logDebug("content size: %d, %d", maxWidth, maxHeight);

            // Taking the max with the icon bounds keeps the window from ever being smaller than
            // the icon it hosts.
            if (maxWidth > 0 && maxHeight > 0) {
                int w = Math.max(maxWidth, stateInfo.bounds.width());
                int h = Math.max(maxHeight, stateInfo.bounds.height());
                size = new Size(w, h);
            }
        }
        if (size == null) {
            return super.getDialogSize(enabled);
        }
        return size;
    }

    @Override
    public final boolean needsTouchFlag() {
        return true;
    }

    @Override
    public final void onDialogCreated() {
        iconViews.rootView.setUsePreRotation(false);
        // Only unlock-type dialogs prepare animations here. Other types get no prepared animations
        // in this method.
        if (isUnlockType(dialogType) && iconViews != null) {
            // prepare unlock animation (type 1)
            int mLockAnimType = resolveAnimStyle(1);
            // A style of -1 means no unlock animation is configured, so none is prepared.
            if (mLockAnimType != -1)
                iconViews.prepareAnimation(1, mLockAnimType);

            // pressAnimEnabled was fixed at creation from whether the press style was 100. The
            // style is resolved again here, so the 100 check and the readiness check are repeated
            // before preparing.
            if (iconViews.pressAnimEnabled) {
                // prepare press animation (type 2)
                int pressStyle = resolveAnimStyle(2);
                if (pressStyle != 100) {
                    if (canPlayAnimation(2, pressStyle)) {
                        iconViews.prepareAnimation(2, pressStyle);
                    } else
                        logDebug("animation resource loading isn't ready.");

                } else {
                    logDebug("no unlock animation used.");
                }
            }

            // The face animation has no 100 check. It needs only the resource readiness test from
            // canPlayAnimation.
            if (iconViews.faceAnimEnabled) {
                // prepare face animation (type 3)
                int faceStyle = resolveAnimStyle(3);
                if (canPlayAnimation(3, faceStyle)) {
                    iconViews.prepareAnimation(3, faceStyle);
                } else
                    logDebug("animation resource loading isn't ready.");
            }
        }
    }

    @Override
    public final void onDialogDismissed() {
        // Dropping the views makes every later call that checks iconViews return early until
        // createDialog runs again.
        rotationWatcher = null;
        iconViews = null;
    }

    /**
     * Toggles icon visibility and the dim layer. For a nonzero animType it also sets the icon
     * alpha and, for types 1, 4, 5, 6 and 7, an animation or animator. Type 0 only changes
     * visibility and dim. All changes go into one transaction, applied just before the dim is
     * updated.
     */
    @Override
    public final void setDialogAnimation(int animType, boolean enabled) {
        if (iconViews == null) return;
        // The style is resolved only for nonzero types. Type 0 uses -1, which is used only in the
        // log line.
        final int animStyle = animType != 0 ? stateInfo.resolveIcon(animType) : -1;
        final PressAnimView views = iconViews;
        final IconState config = views.config;
        BaseAnimView.logDebug("setVisible(visible: %b, animType: %d, animStyle: %d)", enabled, animType, animStyle);
        // Without a content view nothing is queued and the dim state is left unchanged.
        if (views.contentView == null) return;
        VkRendererProxy transaction = views.rootView.getGlobalTransaction();
        if (animType != 0) {
            final float alpha = config.getAlpha();
            // type 1 without a style shows no visibility animation
            if (animType != 1 || animStyle != -1) {
                final float animAlpha = config.getAlpha();
                BaseAnimView.logDebug("playIconVisibilityAnimation(%d, %d), alpha: %f", animType, animStyle, animAlpha);
                if (animType == 1) {
                    final Animation anim = views.resourceManager.getAnimation(animStyle);
                    if (anim != null) {
                        String[][] sheets = views.resourceManager.getAtlasKeys(anim);
                        // Frames are packed into sheets only when at least two key arrays come
                        // back. The frame count is the atlas count when it is positive, otherwise
                        // frameIndex; for example, an atlas count of 0 and a frameIndex of 30 give
                        // 30 frames.
                        if (sheets != null && sheets.length > 1) {
                            final int frames = anim.atlas != null && anim.atlas.count > 0 ? anim.atlas.count : anim.frameIndex;
                            transaction.setAnimationSheets(views.iconView, animType, sheets[0], sheets[1], frames);
                        } else {
                            // Without sheets, each frame is sent as its own texture key together
                            // with frameIndex.
                            String[] keys = views.resourceManager.getFrameKeys(anim);
                            transaction.setAnimation(views.iconView, animType, keys, anim.frameIndex);
                        }
                        transaction.playAnimation(views.iconView, -2);
                    }
                } else if (animType == 4) {
                    // Types 4, 5, 6 and 7 use an animator toward the config alpha instead of
                    // frames. They differ only in the interpolators passed: one cubic path for
                    // type 4, three cubic paths for type 5, and one interpolator loaded from a
                    // resource id for types 6 and 7.
                    TimeInterpolator[] interpolators = {new PathInterpolator(0.17F, 0.17F, 0.67F, 1.0F)};
                    transaction.setAnimator(views.iconView, animType, interpolators, animAlpha);
                } else if (animType == 5) {
                    TimeInterpolator[] interpolators = {new PathInterpolator(0.17F, 0.17F, 0.67F, 1.0F),
                            new PathInterpolator(0.1F, -0.22F, 0.5F, 0.83F),
                            new PathInterpolator(0.31F, -1.86F, 0.65F, 1.0F)};
                    transaction.setAnimator(views.iconView, animType, interpolators, animAlpha);
                } else if (animType == 6 || animType == 7) {
                    TimeInterpolator[] interpolators = {AnimationUtils.loadInterpolator(views.context, 2130968604)};
                    transaction.setAnimator(views.iconView, animType, interpolators, animAlpha);
                }
            }
            // The final alpha is set for every nonzero type, whether or not an animation was
            // queued.
            transaction.setAlpha(views.iconView, alpha);
        }
        transaction.setVisible(views.iconView, enabled);
        views.rootView.applyTransaction(transaction);
        // The dim follows the requested visibility and is changed only after the transaction has
        // been applied.
        views.setDimEnabled(enabled);
    }

    @Override
    public final boolean shouldRotateRoot() {
        return false;
    }

    @Override
    public final void updateDialogBounds(Rect bounds) {
        final Rect localBounds = iconBounds;
        computeIconBound(localBounds);

        final PressAnimView views = iconViews;
        if (views != null) {
            BaseAnimView.logDebug("updateIconLocation: " + localBounds.toShortString());
            final Rect iconRect = views.iconBounds;
            iconRect.set(localBounds);
            if (!iconRect.isEmpty()) {
                int width = iconRect.width();
                int height = iconRect.height();
                VkRendererProxy transaction = views.rootView.getGlobalTransaction();
                if (views.iconView != null) {
                    // The source rect is the icon size anchored at the origin; the destination is
                    // the placed rect.
                    views.tempBounds.set(0, 0, width, height);
                    transaction.setBounds(views.iconView, views.tempBounds, iconRect);
                }
                if (views.pressedView != null) {
                    int centerX = iconRect.centerX();
                    int centerY = iconRect.centerY();
                    float scale = views.config.getDefaultScale();
                    views.tempBounds.set(0, 0, width, height);
                    // The pressed view is centered on the icon and scaled by the default scale.
                    // Example: a 200x200 icon centered at (400,400) with scale 1.5 gives a half
                    // size of 150 and a rect of (250,250,550,550). The cast happens before
                    // halving, so an odd scaled size loses one pixel.
                    int halfWidth = (int) (width * scale) / 2;
                    int halfHeight = (int) (height * scale) / 2;
                    Rect pressedRect = new Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
                    transaction.setBounds(views.pressedView, views.tempBounds, pressedRect);
                }
                views.rootView.applyTransaction(transaction);
            }
        }
    }

    /**
     * Converts the icon's screen-space center into coordinates local to the dialog window and
     * writes a rect of the icon size around it. Example at rotation 0: center (540,2000), a
     * 200x200 icon and a window at (340,1800) give left 540-340-100=100 and top 2000-1800-100=100,
     * so out is (100,100,300,300).
     */
    public final void computeIconBound(Rect out) {
        Size size = ((DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class)).getSize(true);
        int screenHeight = size.getHeight();
        int screenWidth = size.getWidth();
        int gravity = layoutParams.gravity;
        int wm_width = layoutParams.width;
        int wm_height = layoutParams.height;
        int rotation = this.rotation;
        int wm_x = layoutParams.x;
        int wm_y = layoutParams.y;

        // Despite their names, width and height hold the center x and y of the icon bounds.
        int width = stateInfo.bounds.centerX();
        int height = stateInfo.bounds.centerY();

        int iconWidth = stateInfo.bounds.width();
        int iconHeight = stateInfo.bounds.height();

        final SettingsMonitor settings = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        if (isUnlockType(dialogType) && (settings.isLockScreenThemeActive() || settings.isUdfpIconDefault())) {
            // 屏幕解锁解锁+iTheme或暗黑模式下受图标轮廓大小决定
            final Bitmap iconOutline = stateInfo.getBitmap();
            // With the lock-screen theme, the larger of the bounds and the outline wins on each
            // side. In default-icon mode, the outline size replaces the bounds outright. Without a
            // bitmap, the bounds are kept.
            if (iconOutline != null) {
                if (settings.isLockScreenThemeActive()) {
                    iconWidth = Math.max(iconWidth, iconOutline.getWidth());
                    iconHeight = Math.max(iconHeight, iconOutline.getHeight());
                } else if (settings.isUdfpIconDefault()) {
                    iconWidth = iconOutline.getWidth();
                    iconHeight = iconOutline.getHeight();
                }
            }
        }else if ((isUnlockType(dialogType) || DeviceUtils.isVosAtMost6()) && stateInfo.getIconFlag() == 23) {
            iconHeight = (int) (iconHeight * 1.2105263f);
            iconWidth = (int) (iconWidth * 1.2105263f);
        }

        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // swap width and height
            iconWidth = iconHeight + iconWidth;
            iconHeight = iconWidth - iconHeight;
            iconWidth = iconWidth - iconHeight;
        }

        final int left, top;
        // Each rotation maps the center onto the rotated axes before subtracting the window offset
        // and half the icon. At 90 degrees, local x comes from the center y, and local y is the
        // screen height minus the center x.
        if (rotation == Surface.ROTATION_90) {
            left = height - wm_x - iconWidth / 2;
            top = screenHeight - width - wm_y - iconHeight / 2;
        } else if (rotation == Surface.ROTATION_180) {
            left = screenWidth - width - wm_x - iconWidth / 2;
            top = screenHeight - height - wm_y - iconHeight / 2;
        } else if (rotation == Surface.ROTATION_270) {
            left = screenWidth - height - wm_x - iconWidth / 2;
            top = width - wm_y - iconHeight / 2;
        } else {
            left = width - wm_x - iconWidth / 2;
            top = height - wm_y - iconHeight / 2;
        }
        // Gravity and the window width and height are read only for the log line; they do not
        // affect the rect.
        out.set(left, top, left + iconWidth, top + iconHeight);
        logDebug("computeIconBound, screen size: %d %d, rotation: %s, "
                        + "window location: (l:%d, t:%d, w: %d, h: %d), center: %d %d, icon size: %d %d, local rect: %s, gravity: 0x%x",
                screenWidth, screenHeight, Surface.rotationToString(rotation), wm_x, wm_y, wm_width, wm_height,
                width, height, iconWidth, iconHeight, out.toShortString(), gravity);
    }

    /**
     * Resolves the style for an animation type. For the press type (2), an invalid style is
     * replaced by the default press style unless it carries the special flag or already equals the
     * default. Every other type, and the null-config case, returns the resolved style unchanged.
     */
    public final int resolveAnimStyle(int animType) {
        int pressAnimStyle = stateInfo.resolveIcon(animType);
        if (animType == 2) {
            // an invalid press style falls back to the default press animation
            final ResourceIdFilter animConfig = stateInfo.animConfig;
            if (animConfig != null && !animConfig.isValidAnimation(pressAnimStyle)) {
                if (!stateInfo.isSpecialFlag(pressAnimStyle)) {
                    int defaultAnim = stateInfo.getDefaultPressAnimStyle();
                    if (pressAnimStyle != defaultAnim) {
                        logError("press anim style %d invalid, change to default %d", pressAnimStyle, defaultAnim);
                        return defaultAnim;
                    }
                }
            }
        }
        return pressAnimStyle;
    }

    /**
     * Returns false when the resources manager is missing or not loaded, or for a special-flag
     * press style while resources.cancelled is still false. Every other combination returns true.
     */
    public final boolean canPlayAnimation(int animType, int animStyle) {
        ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        if (resources == null || !resources.loaded) {
            logError("resource is not ready to playAnimation.");
            return false;
        } else if (animType == 2 && stateInfo.isSpecialFlag(animStyle) && !resources.cancelled) {
            logError("iTheme package has not been loaded!!! animStyle:%d", animStyle);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void dismiss() {
        // The base dismissal runs first. Pending callbacks and messages on iconSupplier are then
        // removed and the field cleared, so a second dismiss skips this step.
        super.dismiss();
        if (iconSupplier != null) {
            iconSupplier.removeCallbacksAndMessages(null);
            iconSupplier = null;
        }
    }

    @Override
    public final void setTouchListener(View.OnTouchListener listener) {
        // The listener is set on the root view only. Before creation it is dropped rather than
        // stored.
        if (iconViews != null && iconViews.rootView != null) {
            iconViews.rootView.setOnTouchListener(listener);
        }
    }

    @Override
    public final void relayout() {
        if (iconViews != null && iconViews.rootView != null) {
            // forceLayout only marks the root view for layout; the layout happens on the next
            // layout pass.
            iconViews.rootView.forceLayout();
        }
    }

    @Override
    public final void onSurfaceChanged() {
        if (iconViews != null && iconViews.rootView != null) {
            final VkRootView rootView = iconViews.rootView;
            final SurfaceHolder holder = rootView.getHolder();
            final Rect surfaceFrame = holder.getSurfaceFrame();
            AppLog.debug("VkRootView", "surface frame: %s, size: %d %d",
                    surfaceFrame.toShortString(), surfaceFrame.width(), surfaceFrame.height());
            rootView.renderer.updateSurface(holder.getSurface(), surfaceFrame.width(), surfaceFrame.height());
        }
    }

    @Override
    public final void playAnimation(int animType) {
        if (iconViews == null) {
            logError("dialog is not created to playAnimation!!!");
            return;
        }
        ResourcesManager resources = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        if (resources == null || !resources.loaded) {
            logError("resource is not ready to playAnimation.");
            return;
        } else {
            int animStyle = stateInfo.resolveIcon(animType);
            logInfo("playAnimation(%s, style: %d)", LockConstants.stateName(animType), animStyle);
            if (animType == 2) {
                // This repeats the press-style rules of canPlayAnimation and resolveAnimStyle
                // inline. A special-flag style waits until resources.cancelled is true, and any
                // other invalid style falls back to the default.
                if (stateInfo.isSpecialFlag(animStyle)) {
                    if (!resources.cancelled) { // iTheme package has not been loaded!!!
                        logError("iTheme package has not been loaded!!! animStyle:%d", animStyle);
                        return;
                    }
                } else {
                    // an invalid press style falls back to the default press animation
                    final ResourceIdFilter animConfig = stateInfo.animConfig;
                    if (animConfig != null && !animConfig.isValidAnimation(animStyle)) {
                        int defaultAnim = stateInfo.getDefaultPressAnimStyle();
                        if (animStyle != defaultAnim) {
                            logError("press anim style %d invalid, change to default %d", animStyle, defaultAnim);
                            animStyle = defaultAnim;
                        }
                    }
                }

                // Checked after the fallback, so a default style of 100 also means no press
                // animation.
                if (animStyle == 100) return;
            }

            final IconState config = iconViews.config;

            if (iconViews.contentView == null) return;
            int backGroundRes = 0;
            BaseAnimView.logInfo("playAnimation(%s, %d)", LockConstants.stateName(animType), animStyle);
            final Animation anim = iconViews.resourceManager.getAnimation(animStyle);
            if (animType == 2) {
                if (iconViews.pressedView != null && anim != null) {
                    VkRendererProxy transaction = iconViews.rootView.getGlobalTransaction();
                    float shadowAlpha = config.getScale();
                    transaction.setAlpha(iconViews.pressedView, shadowAlpha);
                    transaction.setVisible(iconViews.pressedView, true);
                    // The pressed view is shown for the animation and hidden again once it
                    // finishes.
                    transaction.setHideAfterAnimation(iconViews.pressedView);
                    String[][] sheets = iconViews.resourceManager.getAtlasKeys(anim);
                    if (sheets != null && sheets.length > 1) {
                        // set texture keys first
                        final int frames =  anim.atlas != null && anim.atlas.count > 0 ? anim.atlas.count : anim.frameIndex;
                        transaction.setAnimationSheets(iconViews.pressedView, animType, sheets[0], sheets[1], frames);
                    } else {
                        // set texture keys and timestamps
                        String[] keys = iconViews.resourceManager.getFrameKeys(anim);
                        transaction.setAnimation(iconViews.pressedView, animType, keys, anim.frameIndex);
                    }

                    transaction.playAnimation(iconViews.pressedView, -2);

                    float scale = config.getDefaultScale();
                    transaction.setScale(iconViews.pressedView, scale, scale);

                    // The background texture id depends on pressAnim.animId: 150 for 6, 151 for 0,
                    // and none for other values.
                    if (config.pressAnim.animId == 6)
                        backGroundRes = 150;
                    else if (config.pressAnim.animId == 0)
                        backGroundRes = 151;

                    // If the background texture is found, it becomes the content and the animation
                    // is marked as drawn with a background. If it is missing, only a warning is
                    // logged and the animation plays without one.
                    if (backGroundRes != 0) {
                        final Texture backgroundDrawable = iconViews.resourceManager.findDrawable(backGroundRes);
                        if (backgroundDrawable != null) {
                            String content = iconViews.resourceManager.getTextKey(backgroundDrawable);
                            transaction.setContentResource(iconViews.pressedView, content);
                            transaction.setAnimationWithBackground(iconViews.pressedView);
                        } else {
                            BaseAnimView.logWarn("can't find resource for %d in package", backGroundRes);
                        }
                    }

                    BaseAnimView.logDebug("animation with background %d", backGroundRes);
                    // The transaction is applied only when both the pressed view and the animation
                    // exist; otherwise type 2 changes nothing.
                    iconViews.rootView.applyTransaction(transaction);
                }
            } else if (animType == 3) {
                if (iconViews.faceView != null) {
                    VkRendererProxy transaction = iconViews.rootView.getGlobalTransaction();
                    // A missing face animation still leaves the face view shown, with its alpha
                    // and scale set.
                    if (anim != null) {
                        String[][] sheets = iconViews.resourceManager.getAtlasKeys(anim);
                        if (sheets != null && sheets.length > 1) {
                            final int frames =  anim.atlas != null && anim.atlas.count > 0 ? anim.atlas.count : anim.frameIndex;
                            transaction.setAnimationSheets(iconViews.faceView, animType, sheets[0], sheets[1], frames);
                        } else {
                            String[] keys = iconViews.resourceManager.getFrameKeys(anim);
                            transaction.setAnimation(iconViews.faceView, animType, keys, anim.frameIndex);
                        }

                        transaction.playAnimation(iconViews.faceView, -1);
                    }

                    // The opacity is 0.4 normally, and 0.3 * 0.4 = 0.12 in low-visibility mode.
                    float opacity = (config.isLowVisibility() ? 0.3F : 1.0F) * 0.4F;
                    // Only style 400 gets a fade animator toward that opacity; other styles take
                    // the alpha directly.
                    if (animStyle == 400) {
                        TimeInterpolator[] interpolators = {new PathInterpolator(0.33f, 0, 0.67f, 1)};
                        transaction.setAnimator(iconViews.faceView, animType, interpolators, opacity);
                    }
                    transaction.setAlpha(iconViews.faceView, opacity);

                    transaction.setVisible(iconViews.faceView, true);

                    final float scale = config.getDefaultScale();
                    transaction.setScale(iconViews.faceView, scale, scale);
                    iconViews.rootView.applyTransaction(transaction);
                }
            } else if (animType == 8) {
                final Context context = iconViews.context;
                final int resId;
                if (DeviceUtils.isVosOs()) {
                    // The raw resource depends on the OS check and on forceOff, which picks the
                    // disabled variant.
                    resId = config.forceOff ? R.drawable.ic_login_outline_disabled : R.drawable.ic_login_outline;
                } else {
                    resId = config.forceOff ? R.drawable.ic_fingerprint_icon_disbale : R.drawable.ic_fingerprint_icon;
                }
                // The icon loads asynchronously, and the result is handed to the views captured
                // here.
                LottieCompositionFactory.fromRawRes(context, resId)
                        .addListener(new ResultCallback(iconViews, 1));
            }
        }
    }

    @Override
    public final void redraw() {
        if (iconViews != null && iconViews.rootView != null)
            iconViews.rootView.invalidate();
    }

    @Override
    public final void setIcon(int icon) {
        // Updates the icon in one of two ways. The first draws the outline bitmap, re-centered on
        // the current icon bounds. The second draws a static theme drawable, and only when
        // resources are loaded and the icon id differs from the one last set.
        if (iconViews == null) {
            logError("setFingerprintIcon: dialog not create!!!");
            return;
        }
        final boolean showingIcon = shouldShowIcon();
        // When needsDialogRefresh reports no change, neither path runs.
        if (!needsDialogRefresh(icon, showingIcon)) return;
        if (showingIcon || (((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class)).isUdfpIconDefault() && isUnlockType(dialogType))) {
            // 图标轮廓
            final Bitmap iconOutline = stateInfo.getBitmap();
            if (iconOutline != null) {
                final PressAnimView views = iconViews;
                int width = iconOutline.getWidth();
                int height = iconOutline.getHeight();
                VkRendererProxy transaction = views.rootView.getGlobalTransaction();
                transaction.setBitmap(views.iconView, iconOutline);
                int centerX = views.iconBounds.centerX();
                int centerY = views.iconBounds.centerY();
                views.tempBounds.set(0, 0, width, height);
                // The bitmap is re-centered at its own size. Example: bounds 100..300 have center
                // 200, and a 151-wide bitmap gives a half of 75 and bounds 125..275. For odd sizes
                // the destination is one pixel narrower than the 151-wide source rect.
                int halfWidth = width / 2;
                int halfHeight = height / 2;
                views.iconBounds.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
                BaseAnimView.logDebug("setIconBitmap, %s w: %d, h: %d", views.iconBounds.toShortString(), width, height);
                transaction.setBounds(views.iconView, views.tempBounds, views.iconBounds);
                views.rootView.applyTransaction(transaction);
                // Resetting currentIcon to 0 means a later static icon with any nonzero id passes
                // the equality check below.
                views.currentIcon = 0;
            } else {
                logError("keyguard b icon outline bitmap is null!!!");
            }
        } else {
            // 静态图标
            final PressAnimView views = iconViews;
            final ResourcesManager resourceManager = views.resourceManager;
            if (resourceManager != null && resourceManager.loaded && views.currentIcon != icon) {
                BaseAnimView.logInfo("setIcon %d", icon);
                // currentIcon is recorded before the lookup, so an id with no drawable is not
                // looked up again on the next identical call.
                views.currentIcon = icon;
                final Texture drawable = views.resourceManager.findDrawable(icon);
                if (drawable != null) {
                    String content = views.resourceManager.getTextKey(drawable);
                    FileIoUtils.checkState(!TextUtils.isEmpty(content), "drawable(%d) name is empty!", icon);
                    VkRendererProxy transaction = views.rootView.getGlobalTransaction();
                    transaction.setContentResource(views.iconView, content);
                    int width = views.iconBounds.width();
                    int height = views.iconBounds.height();
                    views.tempBounds.set(0, 0, width, height);
                    transaction.setBounds(views.iconView, views.tempBounds, views.iconBounds);
                    views.rootView.applyTransaction(transaction);
                } else {
                    BaseAnimView.logWarn("no normal icon found in theme package.");
                }
            }
        }
    }

    @Override
    public final void runNativeTest(final String[] args) {
        // With no arguments the style is 0; otherwise the first argument is parsed as an int.
        final int style = args != null && args.length > 0 ? FileIoUtils.parseIntOrDefault(0, args[0]) : 0;
        Renderer.nativeTest(style);
    }

    @Override
    public final BaseAnimView createDialog(IconState state, int animType, int exitAnim, int enterAnim) {
        computeIconBound(iconBounds);
        iconViews = new PressAnimView(context, iconBounds, state, canUnlockByFinger(),
                resolveAnimStyle(2) != 100,
                !(animType == 2));
        return iconViews;
    }
}
