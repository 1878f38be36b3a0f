/*
 * Forwards the dialog's icon, bounds and animation requests to the FingerprintDialogView built in
 * createDialog. Each method reads dialogView and only logs when it is null, which holds before
 * createDialog and after onDialogDismissed. Icon changes take one of two routes that both end in
 * message 500 on the view's handler. One route requests a theme texture from the view's
 * ResourcesManager, which IconLoadCallback decodes later. The other builds a texture at once from
 * the config bitmap.
 */
package app.fingerprint.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import app.animation.drawable.BaseDrawable;
import app.core.AppLog;
import app.core.ThreadHandler;
import app.density.SystemUtils;
import app.resources.ResourcesManager;
import app.resources.Texture;
import app.render.BitmapFrame;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;

public final class FingerDialog extends FingerprintDialogBase {
    public FingerprintDialogView dialogView;

    public FingerDialog(Context context) {
        super(context);
    }

    @Override
    public final boolean needsTouchFlag() {
        return false;
    }

    @Override
    public final void onDialogDismissed() {
        // Clearing dialogView makes later calls no-ops that only log.
        rotationWatcher = null;
        dialogView = null;
    }

    @Override
    public final void setDialogAnimation(int state, boolean visible) {
        // A nonzero state first stops animations 4 and 5 here and animation 1 on the view, so the
        // new state does not start alongside them.
        if (dialogView == null) return;
        if (state != 0) {
            stopAnimation(4, false);
            stopAnimation(5, false);
            dialogView.stopAnimation(1, false);
        }

        FingerprintDialogView view = dialogView;
        // Needs both the icon animator and the animation set. Without them only a warning is
        // logged, and the stops above have already run.
        if (view.iconAnimator != null && view.animationSet != null) {
            if (state != 0) {
                view.playAnimation(state);
            }

            // visible true shows the icon. State 0 with visible false hides it at once. A nonzero
            // state with visible false leaves the icon as it is and only logs.
            if (visible) {
                view.iconAnimator.setVisible(true);
            } else if (state == 0) {
                view.iconAnimator.setVisible(false);
            } else {
                BaseAnimView.logInfo("set invisible after dismiss animation");
            }

            String stateName = LockConstants.stateName(state);
            BaseAnimView.logDebug("setVisible(%b, %s) icon(%b) enterAnim(%b, running:%b) isAlphaAnimRunning:%b", visible, stateName, view.iconAnimator.visible, view.enterAnimator.visible, view.enterAnimator.running, view.iconAnimator.alphaRunning);
            // Dimming follows the icon's resulting visibility.
            view.setDimEnabled(view.iconAnimator.visible);
            return;
        }

        BaseAnimView.logWarn("Dialog is not create.");
    }

    @Override
    public final void updateDialogBounds(Rect rect) {
        FingerprintDialogView view = dialogView;
        if (view != null) {
            int width = rect.width();
            int height = rect.height();
            IconState iconConfig = view.config;
            // Icon type 23 uses enlarged bounds.
            if (iconConfig.getIconFlag() == 23 && (iconConfig.animEnabled || DeviceUtils.isVosAtMost6())) {
                // Applies when animation is enabled or isVosAtMost6() holds. Both sides are scaled
                // and truncated, so a 200 x 200 rect becomes 242 x 242.
                width = (int) (rect.width() * 1.2105263F);
                height = (int) (rect.height() * 1.2105263F);
            }
            BaseDrawable icon = view.iconAnimator;
            boolean sizeChanged;
            // onSizeChanged runs only when the size really changes, while the centre is updated on
            // every call.
            if (icon.width == width && icon.height == height) {
                sizeChanged = false;
            } else {
                icon.width = width;
                icon.height = height;
                sizeChanged = true;
            }
            view.setCenter(rect.centerX(), rect.centerY());
            if (sizeChanged) {
                view.animationSet.onSizeChanged();
            }
        }

    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Drops every pending callback and message on iconSupplier and then forgets it, so a
        // second dismiss skips this step.
        Handler handler = iconSupplier;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
            iconSupplier = null;
        }

    }

    @Override
    public final void playAnimation(int state) {
        logDebug("playAnimation(%d)", state);
        FingerprintDialogView view = dialogView;
        if (view != null) {
            view.playAnimation(state);
            return;
        }

        logError("dialog not create!!!");
    }

    @Override
    public final void setIcon(int type) {
        boolean showKeyguardBIcon = shouldShowIcon();
        // needsDialogRefresh gates the whole update using the type and the keyguard icon flag.
        if (needsDialogRefresh(type, showKeyguardBIcon)) {
            logDebug("updateFingerIcon(%d), showKeyguardBIcon = %b", type, showKeyguardBIcon);
            FingerprintDialogView view = dialogView;
            if (view != null) {
                // Theme path: the keyguard flag is off and the type is not 10000. Nothing happens
                // when the resource manager is missing or not yet loaded.
                if (!showKeyguardBIcon && type != 10000) {
                    if (view.resourceManager != null && view.resourceManager.loaded) {
                        ResourcesManager manager = view.resourceManager;
                        // The same type is not reloaded. animState is stored before the request so
                        // IconLoadCallback can drop a result whose resourceId no longer matches.
                        if (view.animState == type) {
                            AppLog.debug("View", "icon not changed:%d, no need to load resource", type);
                            return;
                        }

                        view.animState = type;
                        Texture texture = manager.findDrawable(type);
                        if (texture == null) {
                            BaseAnimView.logWarn("no normal icon found in theme package.");
                            // Resetting animState to 0 on either failure lets the same type be
                            // requested again later.
                            view.animState = 0;
                            return;
                        }

                        if (!manager.requestDrawable(texture, new IconLoadCallback(view, 0))) {
                            BaseAnimView.logWarn("loadDrawable is fail,so restore type");
                            view.animState = 0;
                            return;
                        }
                    }
                } else {
                    // Bitmap path: used when the keyguard flag is on or the type is 10000. The
                    // outline texture is posted directly, sized by the bitmap rather than by the
                    // icon animator.
                    Bitmap bitmap = view.config.getBitmap();
                    if (bitmap == null) {
                        BaseAnimView.logWarn("keyguard b icon outline bitmap is null !!!");
                        return;
                    }

                    ThreadHandler handler = view.handler;
                    BitmapFrame textureData = SystemUtils.createBitmapTexture("SmallOutlineX", bitmap, false);
                    // Without a handler nothing is posted; only a warning is logged.
                    if (handler == null) {
                        BaseAnimView.logWarn("show keyguard b icon, create texture failed from bitmap!!!");
                        return;
                    }

                    // Message 500 carries width and height in arg1 and arg2 and the texture as
                    // obj, the same layout IconLoadCallback posts.
                    Message.obtain(handler, 500, bitmap.getWidth(), bitmap.getHeight(), textureData).sendToTarget();
                    return;
                }
            } else {
                logError("dialog not create!!!");
            }
        }
    }

    @Override
    public final void updateDisplayMetrics() {
        logDebug("updateDisplayMetrics");
        FingerprintDialogView view = dialogView;
        if (view != null) {
            // Refreshes the view's screenMetrics in place through the DisplayHelper dependency,
            // then caches its pixel height on the view.
            DisplayHelper helper = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
            DisplayMetrics metrics = view.screenMetrics;
            helper.updateMetrics(metrics);
            view.screenHeight = metrics.heightPixels;
            return;
        }

        logError("updateDisplayMetrics failed, dialog not create!!!");
    }

    @Override
    public final BaseAnimView createDialog(IconState iconState, int arg1, int arg2, int arg3) {
        // The three int arguments are not used. Each call replaces dialogView with a new view
        // built using canUnlockByFinger().
        dialogView = new FingerprintDialogView(context, iconState, canUnlockByFinger());
        return dialogView;
    }
}
