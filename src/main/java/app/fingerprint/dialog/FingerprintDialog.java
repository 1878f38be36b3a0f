/*
 * Builds and drives a fingerprint dialog whose buttons come from a themed layer. createDialog
 * makes the overlay and picks the theme. onDialogCreated and loadContentPane choose a layer style,
 * store layerInfo and add one ButtonView per ButtonInfo. Later calls fill, animate, reposition and
 * hit-test those buttons: setIcon sets each button's background and content, including quick-start
 * app icons, and a press is posted as a handler message so its animation runs in
 * handleDialogMessage. layerInfo is shared state, written under this object's lock; it is null
 * before loading and after dismiss, and most entry points log and return while it or dialogView is
 * missing.
 */
package app.fingerprint.dialog;

import app.core.ByteArrayPool;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.vivo.fingerprint.support.common.BitmapUtils;
import com.vivo.fingerprint.support.glrenderer.ui.GLRootView;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.keyguard.TextHolder;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.UserIdProvider;

import animation.KeyframeVector;
import apps.QuickStartApps;
import apps.ProtectedCodes;
import app.core.PendingState;
import app.core.JobContext;
import app.core.AppLog;
import com.vivo.fingerprintui.display.TextureSource;
import app.utils.ViewUtils;
import app.core.FileIoUtils;
import app.animation.drawable.BaseDrawable;
import app.animation.drawable.FrameAnimationDrawable;
import app.fingerprint.util.FingerprintUtils;
import image.ButtonImageLoader;
import ui.layer.TweenState;
import ui.layer.ButtonView;
import ui.layer.TextureLoadCallback;
import ui.layer.TexturedView;
import app.common.ConfigCallback;
import app.monitor.SettingsMonitor;
import ui.fingerprint.quickstart.QuickStartInfo;
import ui.fingerprint.quickstart.QuickStartRepository;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.resources.Animation;
import app.resources.ButtonInfo;
import app.resources.Layer;
import app.resources.LayerManager;
import app.resources.Resource;
import app.resources.ResourcesManager;
import app.resources.Texture;
import app.resources.Theme;
import app.fingerprint.FingerprintIconSidecar;
import app.fingerprint.QuickStartHelper;
import app.text.StringUtils;
import app.render.AnimationFrame;
import app.view.ViewNode;
import app.view.DialogContentView;

import java.util.ArrayList;
import java.util.Arrays;

public final class FingerprintDialog extends FingerprintDialogBase {
    /**
     * Theme text that resetKeyguardState clears to the empty string and pushes to the TextHolder
     * and the analysis reporter.
     */
    public String keyguardTheme;
    /**
     * The ResourcesManager's textureMatcher, captured once in the constructor; loadContentPane
     * looks up themes and layers in it, and onDialogCreated checks its loaded flag.
     */
    public final LayerManager layerRepository;
    public FingerprintOverlay dialogView;
    public FingerprintUnlockDialog animation;
    /**
     * Layout type passed to createDialog. In this class, 3 selects the "dual" layer style and 99
     * selects the area-size or quick-start style; 99 is also the only type for which
     * handleDialogMessage plays the press animation.
     */
    public int layoutType;
    /**
     * Layer chosen by loadContentPane. It is set and cleared under this object's lock, and
     * findTouchedButton reads it under the same lock. Null means no layer is loaded or the dialog
     * was dismissed, and setIcon, setDialogAnimation, updateDialogBounds and playPressAnim then
     * log and do nothing.
     */
    public ConfigCallback layerInfo;
    /**
     * Scene key from the scaler, set in createDialog. loadContentPane copies it unchanged into the
     * overlay's primaryName, so the value "10000" stays visible there even though the theme lookup
     * uses "bkeyguard" instead.
     */
    public String theme;
    /**
     * Press-animation state. playPressAnim sets it to 0 when there is no pressed view, message 351
     * clears it only while it is 1 (the log calls this waiting to play), and message 350 sets it
     * to 2.
     */
    public int pressState;
    public QuickStartInfo quickInfo;
    public final UltrasonicScaler screen;
    public TexturedView pressedView;

    /**
     * The scaler passed here is used for touch-size scaling, scene keys and the display metrics
     * that findTouchedButton and isWithinAcceptRadius read.
     */
    public FingerprintDialog(FingerprintUiService service, UltrasonicScaler scaler) {
        super(service);
        this.screen = scaler;
        this.layerRepository = ((ResourcesManager) Dependency.instance.getDependency(
            ResourcesManager.class)).textureMatcher;
    }

    @Override
    public final Size getDialogSize(boolean touch) {
        // For a touch-sized dialog, the fixed 1224 x 1108 size is scaled by scaleFromTouch and
        // truncated to int. For example, a scale of 0.5 gives 612 x 554, and a scale of 0.75 gives
        // 918 x 831.
        if (touch) {
            UltrasonicScaler us = this.screen;
            float scale = us.scaleFromTouch;
            return new Size((int) (1224.0f * scale), (int) (scale * 1108.0f));
        }
        // Without touch sizing, the dialog takes the size of the state's current bounds.
        return new Size(this.stateInfo.bounds.width(), this.stateInfo.bounds.height());
    }

    @Override
    public final boolean handleDialogMessage(Message msg) {
        // Message 350 carries the pressed view posted by playPressAnim. Message 351 only clears a
        // waiting press. Every message, including these two, still reaches the base handler, and
        // this method always returns false.
        switch (msg.what) {
            case 350:
                ViewNode downView = (ViewNode) msg.obj;
                // The state becomes 2 before any of the checks below, so it reads 2 even when no
                // animation ends up playing.
                this.pressState = 2;
                // The press animation plays only for layout type 99, when the state is not
                // forbidden and the keyguard global-auth setting is off.
                if (this.layoutType == 99 && !this.stateInfo.forbidden && !((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class)).isKeyguardGlobalAuth()) {
                    FingerprintUnlockDialog unlockDialog = this.animation;
                    if (unlockDialog != null) {
                        unlockDialog.playingAnim = true;
                    }
                    FingerprintOverlay dialogView = this.dialogView;
                    // resolveIcon(2) gives a style key. isStyleValid and validateStyle turn it
                    // into the animation id that is looked up in the overlay's resource manager.
                    int buttonState = this.stateInfo.resolveIcon(2);
                    boolean visible = this.stateInfo.visible;
                    UltrasonicScaler us = dialogView.coordinateMapper;
                    ViewNode buttonRect = dialogView.contentPane;
                    // This exit comes before beginUpdate, so no endUpdate is owed. The break only
                    // leaves the switch, so the base handler still runs.
                    if (dialogView.resourceManager == null) {
                        BaseAnimView.logWarn("resource is already release, can't play press anim");
                        break;
                    }
                    if (dialogView.isStyleValid(buttonState)) {
                        int keyView = dialogView.validateStyle(buttonState);
                        // Every change to the button below sits between beginUpdate and endUpdate.
                        // Both the found and not-found branches reach the endUpdate after them.
                        buttonRect.beginUpdate();
                        // msg.obj must be a ButtonView, or this cast throws. playPressAnim posts
                        // pressedView, which is typed only as a TexturedView.
                        ButtonView button = (ButtonView) downView;
                        ButtonInfo buttonInfo = button.buttonInfo;
                        Animation pressAnim = dialogView.resourceManager.getAnimation(keyView);
                        if (pressAnim != null) {
                            Object[] objArr = new Object[2];
                            objArr[0] = Float.valueOf(us.scaleFor1080);
                            objArr[1] = Float.valueOf(buttonInfo.pressAnimScale);
                            BaseAnimView.logInfo("pressAnim scaleFrom1080:%f animScale:%f", objArr);
                            BaseDrawable asset = button.buttonNode;
                            FrameAnimationDrawable imageView = button.buttonNode;
                            if (asset != null) {
                                // The entrance path sets the drawable's width and height in
                                // physical pixels. The press path instead zeroes them and sizes
                                // the drawable through scaleX and scaleY. For example,
                                // scaleFor1080 1.5 and pressAnimScale 1.2 give a scale of 1.8.
                                asset.width = 0;
                                asset.height = 0;
                            }
                            float f = us.scaleFor1080 * buttonInfo.pressAnimScale;
                            if (asset != null) {
                                asset.scaleX = f;
                                asset.scaleY = f;
                            }
                            button.log("setBackgroundAnimationType(%d)", Integer.valueOf(2));
                            if (imageView != null) {
                                // pendingFrame 2 marks a press animation. The entrance path uses
                                // 1, and the log line above echoes the same type.
                                imageView.pendingFrame = 2;
                            }
                            button.setBackgroundAnimation(pressAnim, dialogView.rootView);
                            // The listener gets the current visibility, and
                            // setVisibleAfterAnimation2 and setDimEnabled get the same value, so
                            // the button and the dim follow the dialog's visible flag once the
                            // press ends.
                            OwnerAnimationListener listener = new OwnerAnimationListener(button, visible);
                            if (imageView != null) {
                                imageView.listener = listener;
                            }
                            button.setVisibleAfterAnimation2(visible);
                            dialogView.setDimEnabled(visible);
                            if (imageView != null) {
                                button.log("startAnimation");
                                // The same start sequence as the entrance path: a PendingState(2)
                                // with no start delay is set on the button before the drawable
                                // starts and the animation is attached.
                                PendingState params = new PendingState(2);
                                params.startDelay = 0;
                                button.pendingState = params;
                                imageView.start();
                                button.attachAnimation();
                            }
                        } else {
                            Object[] objArr2 = new Object[2];
                            objArr2[0] = buttonInfo.name;
                            objArr2[1] = Integer.valueOf(keyView);
                            BaseAnimView.logWarn("no pressed animation found for button %s in style %s", objArr2);
                        }
                        buttonRect.endUpdate();
                        break;
                    }
                }
                break;
            case 351:
                // Only the waiting state is cleared; a press that is already running (state 2) is
                // left as it is.
                if (this.pressState == 1) {
                    logDebug("clear  ANIM_WAITING_PLAY");
                    this.pressState = 0;
                    break;
                }
                break;
        }
        super.handleDialogMessage(msg);
        return false;
    }

    @Override
    public final boolean needsTouchFlag() {
        return false;
    }

    @Override
    public final boolean shouldShowIcon() {
        // The icon shows only with the lock screen theme and an unlock dialog type.
        SettingsMonitor monitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        return monitor.isLockScreenThemeActive() && isUnlockType(this.dialogType);
    }

    @Override
    public final void onDialogCreated() {
        // Content loads only when both the layer repository and the resources manager report
        // loaded. Otherwise layerInfo stays null, and later calls keep taking their not-created
        // branches.
        ResourcesManager resourcesManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        if (!this.layerRepository.loaded || !resourcesManager.loaded) {
            logInfo("Resource not ready");
        } else {
            loadContentPane();
        }
    }

    @Override
    public final void setDialogAnimation(int type, boolean visible) {
        if (this.dialogView == null || this.layerInfo == null) {
            logError("setVisibleImpl dialog not create!!!");
        } else {
            FingerprintOverlay dialogView = this.dialogView;

            // The overlay's own IconState is used here. This is the object whose alpha, fingerDown
            // and visible flags drive the animations below.
            IconState stateInfo = dialogView.config;

            if (dialogView.rootView == null) {
                BaseAnimView.logWarn("Dialog is not create.");
            } else {
                Object[] objArr = new Object[6];
                SettingsMonitor settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);

                // The current alpha is both logged and used as the start value of every alpha
                // animation below, so a fade continues from wherever the dialog is.
                float startAlpha = stateInfo.getAlpha();
                objArr[0] = Boolean.valueOf(visible);
                objArr[1] = Integer.valueOf(type);
                objArr[2] = Boolean.valueOf(stateInfo.dirty);
                objArr[3] = Boolean.valueOf(stateInfo.fingerDown);
                objArr[4] = Boolean.valueOf(settingsMonitor.shouldShowUdfpDialog());
                objArr[5] = Float.valueOf(startAlpha);
                BaseAnimView.logInfo("setVisible(%b, needAnim:%d), entrance(need:%b), interactive:%b, showDialogWhenScreenOff:%b, alpha:%f", objArr);
                if (visible) {
                    GLRootView rootView = dialogView.rootView;
                    // A paused GL root view is released before the dialog is made visible.
                    if (rootView.paused) {
                        ViewUtils.releaseRendering(rootView);
                    }
                    boolean fingerDown = stateInfo.fingerDown;
                    // When showing: a finger down with type 7 or type 10 fades in using durations
                    // from two different integer resources. Any other non-zero type plays the
                    // per-button entrance animation. Type 0 shows the dialog at once.
                    if (fingerDown && type == 7) {
                        dialogView.playAlphaAnimation(startAlpha, dialogView.context.getResources().getInteger(2131361797), true);
                    } else if (fingerDown && type == 10) {
                        dialogView.playAlphaAnimation(startAlpha, dialogView.context.getResources().getInteger(2131361798), true);
                    } else if (type != 0) {
                        // Entrance animation for every button of the content pane
                        String titleText = dialogView.primaryName;
                        String subtitleText = dialogView.secondaryName;
                        UltrasonicScaler us = dialogView.coordinateMapper;
                        BaseAnimView.logInfo("playEntranceAnimation(%s, %s)", titleText, subtitleText);
                        ViewNode contentPane = dialogView.contentPane;
                        int childCount = contentPane.childCount();
                        for (int i = 0; i < childCount; i++) {
                            ViewNode child = contentPane.getChild(i);
                            if (child instanceof ButtonView) {
                                ButtonView button = (ButtonView) child;
                                ButtonInfo buttonInfo = button.buttonInfo;
                                Animation entranceAnim;
                                // For a size-named board style, the entrance animation comes from
                                // the state's animation id. Any other style is looked up by a
                                // numeric id computed from the theme, the style, the button name
                                // and the animating flag.
                                if (FingerprintOverlay.isSizeName(subtitleText)) {
                                    entranceAnim = dialogView.resourceManager.getAnimation(stateInfo.getAnimState().animId);
                                } else {
                                    // The id is 1000 for a non-numeric theme. A numeric theme n
                                    // gives 1000 + (n - 18) * 30: theme "18" gives 1000, "19"
                                    // gives 1030 and "20" gives 1060.
                                    int themeIndex = FileIoUtils.parseIntOrDefault(-1, titleText);
                                    int animationId = 1000;
                                    if (themeIndex != -1) {
                                        themeIndex -= 18;
                                        animationId = 1000 + themeIndex * 30;
                                    }
                                    entranceAnim = dialogView.resourceManager.findAnimation(animationId, subtitleText, buttonInfo.name, stateInfo.isAnimating());
                                }
                                contentPane.beginUpdate();
                                button.setVisibleAfterAnimation2(stateInfo.visible);
                                KeyframeVector fadeAnimation = button.fadeAnim;
                                FrameAnimationDrawable drawable = button.buttonNode;
                                TweenState animConfig = button.pressAnim;
                                dialogView.setDimEnabled(stateInfo.visible);
                                // The button's layout width and height are mapped to physical
                                // pixels and become the drawable's size for the entrance
                                // animation.
                                int drawableWidth = us.toPhysicalWidth(buttonInfo.width);
                                int drawableHeight = us.toPhysicalHeight(buttonInfo.height);
                                if (drawable != null) {
                                    drawable.width = drawableWidth;
                                    drawable.height = drawableHeight;
                                }
                                // Every theme except "bkeyguard" and "10000" takes this branch:
                                // one interpolator for both tweens, the background entrance
                                // animation when one is found, and a duration from an integer
                                // resource.
                                if (!TextUtils.equals(dialogView.primaryName, "bkeyguard") && !TextUtils.equals(dialogView.primaryName, String.valueOf(10000))) {
                                    Interpolator interpolator = AnimationUtils.loadInterpolator(dialogView.context, 2130968643);
                                    if (animConfig != null) {
                                        animConfig.interpolator = interpolator;
                                    }
                                    if (fadeAnimation != null) {
                                        fadeAnimation.interpolator = interpolator;
                                    }
                                    if (!TextUtils.equals(dialogView.primaryName, String.valueOf(10000))) {
                                        if (entranceAnim != null) {
                                            button.log("setBackgroundAnimationType(%d)", Integer.valueOf(1));
                                            if (drawable != null) {
                                                drawable.pendingFrame = 1;
                                            }
                                            button.setBackgroundAnimation(entranceAnim, dialogView.rootView);
                                            if (drawable != null) {
                                                button.log("startAnimation");
                                                PendingState params = new PendingState(2);
                                                params.startDelay = 0;
                                                button.pendingState = params;
                                                drawable.start();
                                                button.attachAnimation();
                                            }
                                        } else {
                                            BaseAnimView.logWarn("no animation found for button %s in style %s", buttonInfo.name, subtitleText);
                                        }
                                    }
                                    button.setAnimationDuration(dialogView.context.getResources().getInteger(2131361807));
                                } else {
                                    // The "bkeyguard" and "10000" themes get a two-phase tween
                                    // instead of a background animation. The first phase uses the
                                    // range set here. The second phase, set through the next*
                                    // fields below, holds alpha at 1 and scales from 0.97 to 1.0,
                                    // so it starts where this range ends.
                                    Interpolator interpolator = AnimationUtils.loadInterpolator(dialogView.context, 2130968601);
                                    button.setAlphaAndScaleRange(0.0F, 1.0F, 1.3F, 0.97F);
                                    if (animConfig != null) {
                                        animConfig.interpolator = interpolator;
                                    }
                                    if (fadeAnimation != null) {
                                        fadeAnimation.interpolator = interpolator;
                                    }
                                    if (animConfig != null) {
                                        // Looping is switched on with a loop count of 0. The
                                        // second phase then gets its own progress interpolator and
                                        // duration, separate from the first.
                                        animConfig.looping = true;
                                        animConfig.loopCount = 0;
                                    }
                                    button.setAnimationDuration(dialogView.context.getResources().getInteger(2131361801));
                                    if (animConfig != null) {
                                        animConfig.hasNext = true;
                                    }
                                    if (animConfig != null) {
                                        animConfig.nextFromAlpha = 1.0F;
                                        animConfig.nextToAlpha = 1.0F;
                                        animConfig.nextFromScale = 0.97F;
                                        animConfig.nextToScale = 1.0F;
                                    }
                                    Interpolator pressInterpolator = AnimationUtils.loadInterpolator(dialogView.context, 2130968602);
                                    Interpolator releaseInterpolator = AnimationUtils.loadInterpolator(dialogView.context, 2130968603);
                                    if (animConfig != null) {
                                        animConfig.progressInterpolator = pressInterpolator;
                                        animConfig.nextProgressInterpolator = releaseInterpolator;
                                    }
                                    int bounceDuration = dialogView.context.getResources().getInteger(2131361802);
                                    if (animConfig != null) {
                                        animConfig.nextDuration = bounceDuration;
                                    }
                                }
                                contentPane.endUpdate();
                            }
                        }
                        // The whole content pane is invalidated once, after every button has been
                        // configured.
                        contentPane.invalidate(0);
                    } else {
                        dialogView.setVisibleWithoutAnim(true);
                    }
                } else if (type == 6) {
                    dialogView.playAlphaAnimation(startAlpha, dialogView.context.getResources().getInteger(2131361794), false);
                } else if (type == 9) {
                    dialogView.playAlphaAnimation(startAlpha, dialogView.context.getResources().getInteger(2131361795), false);
                } else {
                    dialogView.setVisibleWithoutAnim(false);
                }
            }
            // This also runs when the root view is missing, so the dim always follows the
            // requested visibility once the dialog and layer exist.
            dialogView.setDimEnabled(visible);
        }
    }

    @Override
    public final void refreshIconRect() {
        // The icon rect is rebuilt as a box the size of all button extents combined, centred on
        // the centre of the rotated bounds.
        Rect rotatedBounds = getRotatedBounds();
        FingerprintOverlay dialogView = this.dialogView;
        int dialogCenterX = rotatedBounds.centerX();
        int dialogCenterY = rotatedBounds.centerY();
        ViewNode dialogContentPane = dialogView.contentPane;
        int childCount = dialogContentPane.childCount();
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        for (int i = 0; i < childCount; i++) {
            ViewNode contentPane = dialogContentPane.getChild(i);
            if ((contentPane instanceof ButtonView)) {
                ButtonView dialogView2 = (ButtonView) contentPane;
                // Each button's horizontal extent is bitmapWidth ± posX/2, and its vertical extent
                // uses bitmapHeight and posY the same way. For example, bitmapWidth 500 and posX
                // 200 give a span from 400 to 600.
                int startViewLeft = dialogView2.bitmapWidth - (dialogView2.posX / 2);
                int startViewRight = dialogView2.bitmapWidth + (dialogView2.posX / 2);
                int startViewTop = dialogView2.bitmapHeight - (dialogView2.posY / 2);
                int startViewBottom = dialogView2.bitmapHeight + (dialogView2.posY / 2);
                // Zero doubles as "not yet set", so the first button starts all four edges, and an
                // edge that is exactly 0 is replaced by the next button's value.
                if (left == 0 || startViewLeft < left) {
                    left = startViewLeft;
                }
                if (right == 0 || startViewRight > right) {
                    right = startViewRight;
                }
                if (top == 0 || startViewTop < top) {
                    top = startViewTop;
                }
                if (bottom == 0 || startViewBottom > bottom) {
                    bottom = startViewBottom;
                }
            }
        }
        // Only the span is kept, re-centred on the bounds. For example, the spans 400..600 and
        // 300..700 around a centre of (540, 1800) give the rect (540-100, 1800-200, 540+100,
        // 1800+200). With no buttons, the rect has zero size and sits at the centre.
        Rect rect = new Rect(dialogCenterX - ((right - left) / 2), dialogCenterY - ((bottom - top) / 2), dialogCenterX + ((right - left) / 2), dialogCenterY + ((bottom - top) / 2));
        updateIconRect(rect);
    }

    @Override
    public final void updateDialogBounds(Rect rect) {
        if (this.layerInfo == null) {
            AppLog.warn("Dialog", "updateViewInfo no layer info");
        } else if (this.dialogView != null) {
            Object[] objArr = new Object[2];
            objArr[0] = Integer.valueOf(this.layoutParams.width);
            objArr[1] = Integer.valueOf(this.layoutParams.height);
            BaseAnimView.logInfo("updateContentPanel(%d, %d)", objArr);
            FingerprintOverlay dialogView = this.dialogView;
            int width = this.layoutParams.width;
            int height = this.layoutParams.height;
            // The overlay's screen size is updated before each button is repositioned, so
            // positionButton works from the new layout size.
            dialogView.screenWidth = width;
            dialogView.screenHeight = height;
            ViewNode dialogContentPane = dialogView.contentPane;
            int childCount = dialogContentPane.childCount();
            for (int i = 0; i < childCount; i++) {
                ViewNode contentPane = dialogContentPane.getChild(i);
                if ((contentPane instanceof ButtonView)) {
                    dialogView.positionButton((ButtonView) contentPane);
                }
            }
        } else {
            logError("view not create!!!");
        }
    }

    /**
     * Clears the keyguard theme and quick-start info, and publishes the empty theme to the shared
     * text holder and to the reporter's quick-start field.
     */
    public final void resetKeyguardState() {
        this.keyguardTheme = "";
        this.quickInfo = null;
        ((TextHolder) Dependency.instance.getDependency(TextHolder.class)).text = this.keyguardTheme;
        ((FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class)).quickStart = this.keyguardTheme;
    }

    public final ButtonInfo findTouchedButton(int x, int y, RectF sensorLocation) {
        // Held for the whole scan, so loadContentPane and dismiss, which set layerInfo under the
        // same lock, cannot swap or clear it while a touch is being resolved.
        synchronized (this) {
            ConfigCallback layerInfo = this.layerInfo;
            if (layerInfo == null) {
                logError("layerInfo missing!!!");
                return null;
            }
            float xdpi;
            float ydpi;

            // The scaler is locked separately for each dpi read, so the two values come from two
            // separate lock acquisitions.
            synchronized (this.screen) {
                xdpi = this.screen.maxMetrics.xdpi;
            }
            synchronized (this.screen) {
                ydpi = this.screen.maxMetrics.ydpi;
            }
            // The touch is converted with the axis dpi and offset by the sensor's top-left corner;
            // the log labels these units as millimetres. For example, a converted point (26, 103)
            // with a sensor at left 20, top 100 and size 10 x 10 gives (6, 3), and then a centred
            // (1, 2).
            float mmX = FileIoUtils.convertPixels(x, xdpi) - sensorLocation.left;
            float mmY = FileIoUtils.convertPixels(y, ydpi) - sensorLocation.top;
            float centerX = mmX - (sensorLocation.width() / 2.0f);
            // The y axis is flipped so that up is positive, matching the button centres used by
            // isWithinAcceptRadius.
            float centerY = (sensorLocation.height() / 2.0f) - mmY;
            logDebug("TouchEvent dpi(%f, %f), sensor:%s, touchLocation(%d, %d) -> coordinate(%f, %f)", Float.valueOf(xdpi), Float.valueOf(ydpi), sensorLocation.toShortString(), Integer.valueOf(x), Integer.valueOf(y), Float.valueOf(centerX), Float.valueOf(centerY));
            // layerInfo.payload must be an ArrayList, or the cast throws.
            int size = ((ArrayList) layerInfo.payload).size();
            // Buttons are tested in payload order and the first hit wins, so where touch circles
            // overlap, the button with the lower index takes the touch. A null return means no
            // button was hit, or no layer is loaded.
            for (int i = 0; i < size; i++) {
                ButtonInfo button = layerInfo.getButton(i);
                if (button != null && isWithinAcceptRadius(centerX, centerY, button)) {
                    return button;
                }
            }
            logInfo("touch outside of layout");
            return null;
        }
    }

    public final boolean isWithinAcceptRadius(float x, float y, ButtonInfo button) {
        // Both centres and the width are converted with the scaler's density, scaled density and
        // the dpi of the matching axis. The button height is used only in the log line.
        float buttonCenterX = button.centerX.toPixels(this.screen.maxMetrics.density, this.screen.maxMetrics.scaledDensity, this.screen.maxMetrics.xdpi);
        float buttonCenterY = button.centerY.toPixels(this.screen.maxMetrics.density, this.screen.maxMetrics.scaledDensity, this.screen.maxMetrics.ydpi);
        float distanceX = x - buttonCenterX;
        float distanceY = y - buttonCenterY;
        float f = (float) Math.sqrt((double) ((distanceY * distanceY) + (distanceX * distanceX)));
        // The touch area is a circle whose radius is half the button width times touchAreaScale.
        // For example, width 10 and scale 1.2 give a radius of 6, so a pointer at offset (3, 4),
        // which is at distance 5, is accepted.
        float acceptRadius = (button.width.toPixels(this.screen.maxMetrics.density, this.screen.maxMetrics.scaledDensity, this.screen.maxMetrics.xdpi) * button.touchAreaScale) / 2.0f;
        Object[] objArr = new Object[9];
        objArr[0] = Float.valueOf(buttonCenterX);
        objArr[1] = Float.valueOf(buttonCenterY);
        objArr[2] = Float.valueOf(button.width.toPixels(this.screen.maxMetrics.density, this.screen.maxMetrics.scaledDensity, this.screen.maxMetrics.xdpi));
        objArr[3] = Float.valueOf(button.height.toPixels(this.screen.maxMetrics.density, this.screen.maxMetrics.scaledDensity, this.screen.maxMetrics.ydpi));
        objArr[4] = Float.valueOf(x);
        objArr[5] = Float.valueOf(y);
        objArr[6] = Float.valueOf(acceptRadius);
        objArr[7] = Float.valueOf(f);
        objArr[8] = Float.valueOf(button.touchAreaScale);
        logDebug("buttonCenter(%s, %s) buttonSize(w:%smm, h:%smm), pointer(%s, %s), acceptRadius:%smm, distance:%smm, touchScale:%f", objArr);
        // The comparison is strict, so a pointer exactly on the circle's edge does not count as a
        // hit.
        if (f < acceptRadius) {
            return true;
        }
        return false;
    }

    public final void loadContentPane() {
        if (this.dialogView == null) {
            logError("loadContentPane dialog not create!!!");
            return;
        }
        String sceneKey = this.theme;
        // "large" is the style for every layout type other than 3 and 99.
        String layerStyle = "large";
        if (this.layoutType == 3) {
            layerStyle = "dual";
        } else if (this.layoutType == 99) {
            int areaSize;
            Object[] objArr;
            SettingsMonitor settingsMonitor = ((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class));
            QuickStartRepository quickStartRepository = ((QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class));

            // Without quick start, or with an empty quick-start list, the style comes from the
            // unlock-area-size setting. Otherwise the quick-start layout setting names the style
            // directly, and the reporter's area code is set to 1.
            if (!settingsMonitor.isQuickStartAvailable() || quickStartRepository.quickStartList.isEmpty()) {
                objArr = new Object[2];
                Float areaSize2 = ((Float) settingsMonitor.getSetting("fp_unlock_area_size"));
                objArr[0] = areaSize2;
                areaSize = UltrasonicScaler.areaSizeToIndex(areaSize2);
                objArr[1] = areaSize;
                AppLog.debug("Dialog", "areaSize(%s): %d", objArr);
                // Area index 1 keeps "large", index 0 gives "medium", and any other index gives
                // "small".
                if (areaSize != 1) {
                    if (areaSize != 0) {
                        layerStyle = "small";
                    } else {
                        layerStyle = "medium";
                    }
                }
            } else {
                layerStyle = (String) settingsMonitor.getSetting("finger_quick_start_layout");
                areaSize = 1;
            }
            FingerprintAnalysisReporter fingerprintAnalysisReporter = ((FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class));
            fingerprintAnalysisReporter.areaCode = areaSize;
        }
        Object[] objArr2 = new Object[2];
        objArr2[0] = layerStyle;
        objArr2[1] = sceneKey;
        AppLog.debug("Dialog", "current layer style:%s, theme:%s", objArr2);
        String themeKey = sceneKey;
        // The theme "10000" is looked up as "bkeyguard". Only the lookup key changes: primaryName
        // below still gets the raw theme, which setIcon and setDialogAnimation compare against
        // "10000".
        if (TextUtils.equals(sceneKey, String.valueOf(10000))) {
            themeKey = "bkeyguard";
        }
        Theme theme = this.layerRepository.getOrCreateTheme(themeKey, false);
        ConfigCallback layerInfo = null;
        if (theme != null) {
            Layer layer = theme.findLayer(layerStyle);
            if (layer != null) {
                layerInfo = layer.info;
            }
        }
        if (layerInfo == null) {
            AppLog.info("Dialog", "can't find layerinfo(%s), use default!!!", layerStyle);
        }
        if (layerInfo == null) {
            AppLog.warn("Dialog", "loadContentPane no layer info");
            return;
        }
        // Written under the same lock that findTouchedButton and dismiss use.
        synchronized (this) {
            this.layerInfo = layerInfo;
        }

        String boardStyle = (String) layerInfo.style;
        IconState stateInfo = this.stateInfo;
        // A DualIconState takes the layer's style as its icon mode and refreshes its icon with its
        // current state.
        if (stateInfo instanceof DualIconState) {
            DualIconState dualIconState = (DualIconState) stateInfo;
            IconState.log("setStyle:%s", boardStyle);
            dualIconState.iconMode = boardStyle;
            dualIconState.updateIcon(dualIconState.iconState);
        }
        FingerprintOverlay dialogView = this.dialogView;
        String theme2 = this.theme;
        String boardStyle2 = (String) layerInfo.style;
        // The theme and board style are stored as the overlay's primary and secondary names.
        // setIcon and setDialogAnimation read them to choose textures, animation ids and entrance
        // styles.
        dialogView.primaryName = theme2;
        dialogView.secondaryName = boardStyle2;
        int size = ((ArrayList) layerInfo.payload).size();
        // One ButtonView is made per ButtonInfo in the payload; null entries are logged and
        // skipped. The content pane is not emptied first, so every earlier child stays in place.
        for (int index = 0; index < size; index++) {
            ButtonInfo button = layerInfo.getButton(index);
            if (button != null) {
                FingerprintOverlay overlay = this.dialogView;
                ButtonView buttonView = new ButtonView();
                buttonView.buttonInfo = button;
                buttonView.logTag = "Button" + button.name;
                // The button is positioned first, then its drawable scale and base alpha are both
                // set from the overlay state's current alpha.
                overlay.positionButton(buttonView);
                float alpha = overlay.config.getAlpha();
                BaseDrawable drawable = buttonView.buttonNode;
                if (drawable != null) {
                    drawable.scale = alpha;
                }
                buttonView.baseAlpha = alpha;
                buttonView.attachAnimation();
                // The overlay receives both the touch and the click callbacks of every button.
                buttonView.touchLayer = overlay;
                buttonView.clickLayer = overlay;
                ViewNode contentPane = overlay.contentPane;
                // A view can only belong to one parent
                if (buttonView.parent != null) {
                    throw new IllegalStateException();
                }
                // The child list is created lazily, on the first button added to the pane.
                if (contentPane.children == null) {
                    contentPane.children = new ArrayList<>();
                }
                contentPane.children.add(buttonView);
                buttonView.parent = contentPane;
                // A pane that is already attached to a root view attaches each new button to that
                // root at once.
                DialogContentView root = contentPane.root;
                if (root != null) {
                    buttonView.attachToRoot(root);
                }
            } else {
                logError("mission button information on layer %s", boardStyle);
            }
        }
        // A single render request follows the whole batch of added buttons.
        GLRootView rootView = this.dialogView.rootView;
        if (rootView != null) {
            rootView.requestRender();
        }
    }

    public final void playPressAnim() {
        // Press handling is posted to the icon handler instead of run here: message 350 carries
        // the pressed view to handleDialogMessage. With no pressed view, the state is reset to 0
        // and nothing is posted.
        TexturedView downView = this.pressedView;
        if (downView == null) {
            logError("saveDownView null don't playPressAnim");
            this.pressState = 0;
        } else if (this.dialogView == null || this.layerInfo == null) {
            logError("playPressAnim dialog not create!!!");
        } else {
            Message.obtain(this.iconSupplier, 350, downView).sendToTarget();
        }
    }

    @Override
    public final void dismiss() {
        // The base dismiss runs first. Clearing layerInfo under the lock then makes setIcon,
        // setDialogAnimation, updateDialogBounds and playPressAnim take their not-created branches
        // until content is loaded again.
        super.dismiss();
        synchronized (this) {
            this.layerInfo = null;
        }
    }

    @Override
    public final void playAnimation(int type) {
        if (this.dialogView == null || this.layerInfo == null) {
            logError("playAnimation dialog not create!!!");
        }
    }

    @Override
    public final void setIcon(int icon) {
        if (this.dialogView == null || this.layerInfo == null) {
            logError("setFingerprintIcon when dialog not create!!!");
            return;
        }
        // needsDialogRefresh decides first whether this icon and keyguard-icon state need any work
        // at all.
        if (!needsDialogRefresh(icon, shouldShowIcon())) {
            return;
        }
        FingerprintOverlay dialogView = this.dialogView;
        String boardStyle = (String) this.layerInfo.style;
        boolean showKeyguardBIcon = shouldShowIcon();
        String str = "";
        IconState stateInfo = dialogView.config;
        ViewNode contentPane = dialogView.contentPane;
        int childCount = contentPane.childCount();
        // A repeat call is rejected when the icon, the keyguard-icon flag, the child count (kept
        // in lastRotation) and the board style all match the last applied call, unless keepAxes is
        // set.
        if (dialogView.lastAction == icon && dialogView.pending == showKeyguardBIcon && dialogView.lastRotation == childCount && dialogView.currentName.equals(boardStyle) && !dialogView.keepAxes) {
            Object[] objArr = new Object[4];
            objArr[0] = boardStyle;
            objArr[1] = Integer.valueOf(icon);
            objArr[2] = dialogView.primaryName;
            objArr[3] = Boolean.valueOf(showKeyguardBIcon);
            BaseAnimView.logInfo("reject setFingerprintIcon(boardStyle:%s, state:%s, theme:%s, showKeyguardBIcon:%b)", objArr);
            return;
        }
        // The key is recorded before the buttons are filled. The major/minor branch at the end
        // resets it when the finger bitmap is missing, so that case is not rejected next time.
        dialogView.currentName = boardStyle;
        dialogView.lastAction = icon;
        dialogView.pending = showKeyguardBIcon;
        dialogView.lastRotation = childCount;
        Object[] objArr2 = new Object[4];
        objArr2[0] = boardStyle;
        objArr2[1] = Integer.valueOf(icon);
        objArr2[2] = dialogView.primaryName;
        objArr2[3] = Boolean.valueOf(showKeyguardBIcon);
        BaseAnimView.logInfo("setFingerprintIcon(boardStyle:%s, state:%s, theme:%s, showKeyguardBIcon:%b)", objArr2);
        for (int index = 0; index < childCount; index++) {
            ViewNode contentPane2 = contentPane.getChild(index);
            if ((contentPane2 instanceof ButtonView)) {
                ButtonView button = (ButtonView) contentPane2;
                Resource texture;
                // Background texture: for a size-named style, a drawable keyed directly by the
                // icon value. For any other style, the image of the animation found with the
                // theme-derived id (for example theme "19" gives 1030).
                if (FingerprintOverlay.isSizeName(boardStyle)) {
                    Texture drawable = dialogView.resourceManager.findDrawable(icon);
                    if (drawable != null) {
                        texture = drawable.data;
                    } else {
                        texture = null;
                    }
                } else {
                    ButtonInfo buttonInfo = button.buttonInfo;
                    int themeIndex = FileIoUtils.parseIntOrDefault(-1, dialogView.primaryName);
                    int animationId = 1000;
                    if (themeIndex != -1) {
                        themeIndex -= 18;
                        animationId = 1000 + themeIndex * 30;
                    }
                    Animation animation = dialogView.resourceManager.findAnimation(animationId, boardStyle, buttonInfo.name, stateInfo.isAnimating());
                    if (animation != null) {
                        texture = animation.image;
                    } else {
                        texture = null;
                    }
                    contentLoad:
                    {
                        // Major and minor buttons skip all quick-start content here; they are
                        // handled only in the keyguard-icon branch further down.
                        if (buttonInfo.isMajorOrMinor()) {
                            break contentLoad;
                        }
                        QuickStartRepository quickStartRepository = (QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class);
                        // A quick-start button's name must parse as a non-negative int. That id,
                        // together with the board style, selects its quick-start entry.
                        int id2 = FileIoUtils.parseIntOrDefault(-1, buttonInfo.name);
                        if (id2 < 0) {
                            AppLog.error("UltrasonicView", StringUtils.concat(new StringBuilder("button name "), buttonInfo.name, " can't covert to id"));
                            break contentLoad;
                        }
                        QuickStartInfo quickInfo = quickStartRepository.findQuickStart(id2, boardStyle);
                        String buttonName = buttonInfo.name;
                        if (quickInfo != null) {
                            str = quickInfo.functionName;
                        }
                        AppLog.debug("UltrasonicView", "button %s to content texture name %s", buttonName, str);
                        if (quickInfo == null) {
                            AppLog.error("UltrasonicView", "can't get quick info\uff01 board:%s btn:%d", boardStyle, Integer.valueOf(id2));
                            break contentLoad;
                        }
                        String packageName = quickInfo.packageName;
                        String functionName = quickInfo.functionName;
                        Context context = dialogView.context;
                        int userId = UserIdProvider.getCurrentUserId();
                        int buttonIndex = FileIoUtils.parseIntOrDefault(-1, buttonInfo.name);
                        // In the "bkeyguard" theme the caller package changes when lightCoverIcon
                        // is off, and that choice picks the screen-off icon builder below instead
                        // of getQuickStartIconBitmap.
                        String callerPackage = "com.android.systemui";
                        Bitmap quickStartIcon;
                        if (TextUtils.equals(dialogView.primaryName, "bkeyguard")) {
                            if (!DeviceUtils.lightCoverIcon) {
                                callerPackage = "com.example.fingerprintui";
                            }
                            FingerprintIconSidecar sidecar = new FingerprintIconSidecar(context);
                            Context sidecarContext = sidecar.context;
                            Log.d("fingerapp/FingerprintIconSidecar", "getQuickStartAppIcon");
                            // Only button indices 0 and 1 can get an app icon. Both need the
                            // quick-start switch on, and index 1 also needs a double-app
                            // quick-start style; every other case leaves the icon null.
                            if (buttonIndex <= 1) {
                                if (!FingerprintUtils.isQuickStartSwitchOn(sidecar.context, userId)) {
                                    Log.e("fingerapp/FingerprintIconSidecar",
                                            "quickstart switch not open or model is not support");
                                    quickStartIcon = null;
                                } else if (buttonIndex != 1 || QuickStartHelper.isDoubleAppType(FingerprintUtils.getQuickStartStyle(sidecarContext, userId))) {
                                    sidecar.userId = userId;
                                    sidecar.customIcon = true;
                                    Log.d("fingerapp/FingerprintIconSidecar",
                                            "\u81ea\u5b9a\u4e49\u56fe\u6807\u7684\u5bbd: 26  \u81ea\u5b9a\u4e49\u56fe\u6807\u7684\u9ad8\uff1a 26");
                                    if (!TextUtils.isEmpty(callerPackage)
                                            && TextUtils.equals(callerPackage, "com.example.fingerprintui")) {
                                        // Index 0 uses the first configured app id and index 1 the
                                        // second. The false flag is what selects the icon name for
                                        // this theme; the light-cover path below passes true.
                                        if (buttonIndex == 0) {
                                            int appId = QuickStartHelper.getFirstAppId(sidecarContext, userId);
                                            quickStartIcon = sidecar.getScreenOffFingerprintQuickIcon(appId, FingerprintUtils.getQuickStartAppIcon(sidecarContext, sidecar.userId, appId, false));
                                        } else {
                                            int appId = QuickStartHelper.getSecondAppId(sidecarContext, userId);
                                            quickStartIcon = sidecar.getScreenOffFingerprintQuickIcon(appId, FingerprintUtils.getQuickStartAppIcon(sidecarContext, sidecar.userId, appId, false));
                                        }
                                    } else if (buttonIndex == 0) {
                                        int appId = QuickStartHelper.getFirstAppId(sidecarContext, userId);
                                        quickStartIcon = sidecar.getQuickStartIconBitmap(appId, FingerprintUtils.getQuickStartAppIcon(sidecarContext, sidecar.userId, appId, false));
                                    } else {
                                        int appId = QuickStartHelper.getSecondAppId(sidecarContext, userId);
                                        quickStartIcon = sidecar.getQuickStartIconBitmap(appId, FingerprintUtils.getQuickStartAppIcon(sidecarContext, sidecar.userId, appId, false));
                                    }
                                } else {
                                    Log.e("fingerapp/FingerprintIconSidecar", "layout only support one app");
                                    quickStartIcon = null;
                                }
                            } else {
                                quickStartIcon = null;
                            }
                        } else if (DeviceUtils.lightCoverIcon) {
                            FingerprintIconSidecar sidecar = new FingerprintIconSidecar(context);
                            Context sidecarContext = sidecar.context;
                            Log.d("fingerapp/FingerprintIconSidecar",
                                    "getLightCoverQuickStartAppIcon packageName:com.android.systemui");
                            if (buttonIndex <= 1) {
                                if (!FingerprintUtils.isQuickStartSwitchOn(sidecar.context, userId)) {
                                    Log.e("fingerapp/FingerprintIconSidecar",
                                            "quickstart switch not open or model is not support");
                                    quickStartIcon = null;
                                } else if (buttonIndex != 1 || QuickStartHelper.isDoubleAppType(FingerprintUtils.getQuickStartStyle(sidecarContext, userId))) {
                                    sidecar.userId = userId;
                                    sidecar.customIcon = true;
                                    Log.d("fingerapp/FingerprintIconSidecar",
                                            "\u81ea\u5b9a\u4e49\u56fe\u6807\u7684\u5bbd: 26  \u81ea\u5b9a\u4e49\u56fe\u6807\u7684\u9ad8\uff1a 26");
                                    if (!TextUtils.isEmpty("com.android.systemui")
                                            && TextUtils.equals("com.android.systemui", "com.example.fingerprintui")) {
                                        if (buttonIndex == 0) {
                                            int appId = QuickStartHelper.getFirstAppId(sidecarContext, userId);
                                            quickStartIcon = sidecar.getScreenOffFingerprintQuickIcon(appId, FingerprintUtils.getQuickStartAppIcon(sidecarContext, sidecar.userId, appId, true));
                                        } else {
                                            int appId = QuickStartHelper.getSecondAppId(sidecarContext, userId);
                                            quickStartIcon = sidecar.getScreenOffFingerprintQuickIcon(appId, FingerprintUtils.getQuickStartAppIcon(sidecarContext, sidecar.userId, appId, true));
                                        }
                                    } else if (buttonIndex == 0) {
                                        int appId = QuickStartHelper.getFirstAppId(sidecarContext, userId);
                                        quickStartIcon = sidecar.getLightCoverBitmapIcon(appId, FingerprintUtils.getQuickStartAppIcon(sidecarContext, sidecar.userId, appId, true));
                                    } else {
                                        int appId = QuickStartHelper.getSecondAppId(sidecarContext, userId);
                                        quickStartIcon = sidecar.getLightCoverBitmapIcon(appId, FingerprintUtils.getQuickStartAppIcon(sidecarContext, sidecar.userId, appId, true));
                                    }
                                } else {
                                    Log.e("fingerapp/FingerprintIconSidecar", "layout only support one app");
                                    quickStartIcon = null;
                                }
                            } else {
                                quickStartIcon = null;
                            }
                        } else {
                            // Any other theme on a device without lightCoverIcon gets no
                            // quick-start bitmap.
                            quickStartIcon = null;
                        }
                        Object[] objArr4 = new Object[3];
                        objArr4[0] = buttonInfo.name;
                        objArr4[1] = Boolean.valueOf(quickStartIcon == null);
                        objArr4[2] = Float.valueOf(buttonInfo.uiSizeScale);
                        BaseAnimView.logInfo("%s quick bitmap:%b, button info size scale:%f", objArr4);
                        if (quickStartIcon != null) {
                            Context iconContext = dialogView.context;
                            int iconUserId = UserIdProvider.getCurrentUserId();
                            int iconIndex = FileIoUtils.parseIntOrDefault(-1, buttonInfo.name);
                            // Leaving this block means the icon is not drawn on a round background
                            roundIcon:
                            {
                                // Leaving this block means the icon is not composed onto a round
                                // background. The code falls through to the block after it only
                                // when the index, the switch and the style checks pass and the
                                // app's icon resource name is not in QuickStartApps.NAMES. The
                                // light-cover path also requires the icon-style setting to equal
                                // 10000.
                                if (TextUtils.equals(dialogView.primaryName, "bkeyguard")) {
                                    FingerprintIconSidecar sidecar = new FingerprintIconSidecar(iconContext);
                                    Context sidecarContext = sidecar.context;
                                    Log.d("fingerapp/FingerprintIconSidecar", "isExternalQuickStartAppIconRound");
                                    if (iconIndex > 1) {
                                        break roundIcon;
                                    }
                                    if (!FingerprintUtils.isQuickStartSwitchOn(sidecar.context, iconUserId)) {
                                        Log.d("fingerapp/FingerprintIconSidecar",
                                                "isExternalQuickStartAppIconRound quickstart switch not open or model is not support");
                                        break roundIcon;
                                    }
                                    if (iconIndex == 1 && !QuickStartHelper.isDoubleAppType(FingerprintUtils.getQuickStartStyle(sidecarContext, iconUserId))) {
                                        Log.d("fingerapp/FingerprintIconSidecar",
                                                "isExternalQuickStartAppIconRound layout only support one app");
                                        break roundIcon;
                                    }
                                    if (iconIndex == 0) {
                                        ArrayList list = new ArrayList<>(Arrays.asList(QuickStartApps.NAMES));
                                        for (int i = 0; i < list.size(); i++) {
                                            if (TextUtils.equals((CharSequence) list.get(i),
                                                    sidecar.getQuickStartAppIconResName(QuickStartHelper.getFirstAppId(sidecarContext, iconUserId)))) {
                                                break roundIcon;
                                            }
                                        }
                                    } else {
                                        ArrayList list = new ArrayList<>(Arrays.asList(QuickStartApps.NAMES));
                                        for (int i = 0; i < list.size(); i++) {
                                            if (TextUtils.equals((CharSequence) list.get(i),
                                                    sidecar.getQuickStartAppIconResName(QuickStartHelper.getSecondAppId(sidecarContext, iconUserId)))) {
                                                break roundIcon;
                                            }
                                        }
                                    }
                                } else {
                                    if (!DeviceUtils.lightCoverIcon) {
                                        break roundIcon;
                                    }
                                    FingerprintIconSidecar sidecar = new FingerprintIconSidecar(iconContext);
                                    Context sidecarContext = sidecar.context;
                                    Log.d("fingerapp/FingerprintIconSidecar", "isExternalQuickStartAppIconRound");
                                    if (iconIndex > 1) {
                                        break roundIcon;
                                    }
                                    if (!FingerprintUtils.isQuickStartSwitchOn(sidecar.context, iconUserId)) {
                                        Log.d("fingerapp/FingerprintIconSidecar",
                                                "isExternalQuickStartAppIconRound quickstart switch not open or model is not support");
                                        break roundIcon;
                                    }
                                    if (iconIndex == 1 && !QuickStartHelper.isDoubleAppType(FingerprintUtils.getQuickStartStyle(sidecarContext, iconUserId))) {
                                        Log.d("fingerapp/FingerprintIconSidecar",
                                                "isExternalQuickStartAppIconRound layout only support one app");
                                        break roundIcon;
                                    }
                                    if (iconIndex == 0) {
                                        ArrayList list = new ArrayList<>(Arrays.asList(QuickStartApps.NAMES));
                                        for (int i = 0; i < list.size(); i++) {
                                            if (TextUtils.equals((CharSequence) list.get(i),
                                                    sidecar.getLightCoverQuickStartAppIconResName(QuickStartHelper.getFirstAppId(sidecarContext, iconUserId)))) {
                                                break roundIcon;
                                            }
                                        }
                                    } else {
                                        ArrayList list = new ArrayList<>(Arrays.asList(QuickStartApps.NAMES));
                                        for (int i = 0; i < list.size(); i++) {
                                            if (TextUtils.equals((CharSequence) list.get(i),
                                                    sidecar.getLightCoverQuickStartAppIconResName(QuickStartHelper.getSecondAppId(sidecarContext, iconUserId)))) {
                                                break roundIcon;
                                            }
                                        }
                                    }
                                    if (FingerprintUtils.getSystemIntSetting(sidecarContext, "udfp_fingerprint_icon_style", 0, sidecar.userId)
                                            != 10000) {
                                        break roundIcon;
                                    }
                                }
                                // keepAxes becomes true only for theme "10000". This makes the
                                // next setIcon call skip its repeat check.
                                dialogView.keepAxes = TextUtils.equals(dialogView.primaryName, String.valueOf(10000));
                                Context resContext = dialogView.context;
                                boolean fingerDown = stateInfo.fingerDown;
                                int iconWidth = quickStartIcon.getWidth();
                                int iconHeight = quickStartIcon.getHeight();
                                Rect mSrcRect = new Rect(0, 0, iconWidth, iconHeight);
                                // The background resource depends on whether a finger is down. The
                                // output bitmap takes that background's size.
                                Bitmap bitmap = BitmapFactory.decodeResource(resContext.getResources(), fingerDown ? 2131230988 : 2131230987);
                                Rect mDstRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                Bitmap output = Bitmap.createBitmap(mDstRect.width(), mDstRect.height(), Bitmap.Config.ARGB_8888);
                                Canvas canvas2 = new Canvas(output);
                                canvas2.drawARGB(0, 0, 0, 0);
                                Paint paint2 = new Paint();
                                paint2.setAntiAlias(true);
                                canvas2.drawBitmap(bitmap, mDstRect, mDstRect, paint2);
                                paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                // The icon is drawn centred on the background. For example, a 120
                                // x 120 background and an 80 x 80 icon give a translate of (20,
                                // 20).
                                canvas2.translate((float) (mDstRect.centerX() - mSrcRect.centerX()), (float) (mDstRect.centerY() - mSrcRect.centerY()));
                                canvas2.drawBitmap(quickStartIcon, mSrcRect, mSrcRect, paint2);
                                // Both source bitmaps are recycled once composed, so only the new
                                // output bitmap reaches the button, and quickStartIcon must not be
                                // used after this point.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                if (!quickStartIcon.isRecycled()) {
                                    quickStartIcon.recycle();
                                }
                                if (output != null) {
                                    button.setBitmapContent(buttonInfo.name, output);
                                }
                                break contentLoad;
                            }
                            // Non-round icons: outside "bkeyguard" the bitmap may be tinted or
                            // inverted. In "bkeyguard" it is set unchanged.
                            if (!TextUtils.equals(dialogView.primaryName, "bkeyguard")) {
                                boolean isSpecialAppIcon;
                                Context appContext = dialogView.context;
                                int currentUserId = UserIdProvider.getCurrentUserId();
                                int appIndex = FileIoUtils.parseIntOrDefault(-1, buttonInfo.name);
                                Log.d("fingerapp/FingerprintIconSidecar", "FingerprintIconSidecar");
                                int appId;
                                if (appIndex == 0) {
                                    appId = QuickStartHelper.getFirstAppId(appContext, currentUserId);
                                } else {
                                    appId = QuickStartHelper.getSecondAppId(appContext, currentUserId);
                                }
                                // App ids 1 to 7 never count as special. Any other id is special
                                // when its light-cover icon name is not in QuickStartApps.NAMES.
                                switch (appId) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        isSpecialAppIcon = false;
                                        break;
                                    default:
                                        String iconName = FingerprintUtils.getQuickStartAppIcon(appContext, currentUserId, appId, true);
                                        ArrayList arrayList = new ArrayList<>(Arrays.asList(QuickStartApps.NAMES));
                                        boolean found = false;
                                        for (int i = 0; i < arrayList.size(); i++) {
                                            if (TextUtils.equals((CharSequence) arrayList.get(i), iconName)) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        isSpecialAppIcon = !found;
                                        break;
                                }
                                // The icon is used as-is for a special app, for a device without
                                // lightCoverIcon, or while the state is not animating. Otherwise
                                // themes "18" and "19" get a tinted copy, and every other theme
                                // gets the icon inverted in place.
                                if (isSpecialAppIcon || !DeviceUtils.lightCoverIcon || !stateInfo.isAnimating()) {
                                    button.setBitmapContent(buttonInfo.name, quickStartIcon);
                                } else if (TextUtils.equals(dialogView.primaryName, String.valueOf(18)) || TextUtils.equals(dialogView.primaryName, String.valueOf(19))) {
                                    Bitmap bm = Bitmap.createBitmap(quickStartIcon.getWidth(), quickStartIcon.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bm);
                                    Paint paint = new Paint();
                                    // SRC_IN keeps the icon's alpha and replaces its colour with
                                    // the fixed one, drawn into a new bitmap of the same size.
                                    paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#2C3F6C"), PorterDuff.Mode.SRC_IN));
                                    canvas.drawBitmap(quickStartIcon, 0.0f, 0.0f, paint);
                                    button.setBitmapContent(buttonInfo.name, bm);
                                } else {
                                    BitmapUtils.invertBitmap(quickStartIcon);
                                    button.setBitmapContent(buttonInfo.name, quickStartIcon);
                                }
                            } else {
                                button.setBitmapContent(buttonInfo.name, quickStartIcon);
                            }
                        } else if (!TextUtils.equals(dialogView.primaryName, "bkeyguard")) {
                            // A function outside ProtectedCodes.values, other than "health_code",
                            // shows the image loaded for its package. The clone flag is passed
                            // when isClone is 1. A null image leaves the button's content
                            // unchanged.
                            if (!ProtectedCodes.values.contains(functionName) && !TextUtils.equals("health_code", functionName)) {
                                Bitmap appImage = ButtonImageLoader.loadImage(dialogView.context, packageName, quickInfo.isClone == 1);
                                if (appImage != null) {
                                    button.setBitmapContent(packageName, appImage);
                                }
                                break contentLoad;
                            }
                            LayerManager textureMatcher = ((ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class)).textureMatcher;
                            Texture drawableTexture;
                            if (stateInfo instanceof DualIconState) {
                                DualIconState dualIconState = (DualIconState) stateInfo;
                                int iconFlag = dualIconState.isSpecialState() ? 1 : 0;
                                int stateIndex;
                                switch (dualIconState.getIconFlag()) {
                                    case 20:
                                        stateIndex = 1;
                                        break;
                                    case 21:
                                    case 22:
                                        stateIndex = 2;
                                        break;
                                    default:
                                        stateIndex = 0;
                                        break;
                                }
                                // The drawable id is stateIndex * 20 + the function's icon code +
                                // the special flag. For example, icon flag 21 (index 2), code 5
                                // and a special state give 40 + 5 + 1 = 46. The function name must
                                // be a key of ICON_CODES, or unboxing the null value throws.
                                int drawableId = ((stateIndex * 20) + ((Integer) DualIconState.ICON_CODES.get(functionName)).intValue()) + iconFlag;
                                drawableTexture = dialogView.resourceManager.findDrawable(drawableId);
                            } else {
                                drawableTexture = null;
                            }
                            Resource content;
                            if (drawableTexture != null) {
                                content = drawableTexture.data;
                            } else {
                                AppLog.warn("UltrasonicView", "can't find content drawable for button %s", buttonInfo.name);
                                if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(null)) {
                                    Theme matchTheme = textureMatcher.getOrCreateTheme(null, false);
                                    if (matchTheme != null) {
                                        Layer matchLayer = matchTheme.findLayer(null);
                                        if (matchLayer != null) {
                                            content = (Resource) matchLayer.resources.get(functionName);
                                        } else {
                                            content = null;
                                        }
                                    } else {
                                        content = null;
                                    }
                                } else {
                                    // When no drawable matches, the content falls back to the
                                    // texture matcher's resource keyed by the function name, which
                                    // may also be null.
                                    content = (Resource) textureMatcher.resourcesByKey.get(functionName);
                                }
                            }
                            // Content is scaled with the same touch scale that getDialogSize uses.
                            button.contentScale = dialogView.coordinateMapper.scaleFromTouch;
                            JobContext contentRequest = button.contentRequest;
                            // An unfinished earlier content request is cancelled before new
                            // content is applied. The cancelled flag is read under the request's own
                            // lock.
                            if (contentRequest != null) {
                                boolean done;
                                synchronized (contentRequest) {
                                    done = contentRequest.cancelled;
                                }
                                if (!done) {
                                    contentRequest.cancel();
                                }
                            }
                            // A null resource clears the content texture. The earlier request has
                            // already been cancelled, so it cannot fill the texture back in later.
                            if (content == null) {
                                button.setContentTexture(null);
                            } else {
                                String textureName = content.key;
                                ByteArrayPool source = content.buffer;
                                // A resource with no bytes yet is loaded asynchronously. The
                                // callback with index 1 delivers it as content, and the request is
                                // kept so a later setIcon can cancel it.
                                if (!(source != null && source.size > 0)) {
                                    ResourcesManager resourcesManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
                                    button.contentRequest = resourcesManager.loadText(content, new TextureLoadCallback(button, 1));
                                    break contentLoad;
                                }
                                AnimationFrame currentContent = button.contentTexture;
                                // A texture with the same key as the current content is not set
                                // again; only the change is logged.
                                if (currentContent != null && currentContent.key.equals(textureName)) {
                                    StringBuilder builder = new StringBuilder("not setContent ");
                                    AnimationFrame previous = button.contentTexture;
                                    AppLog.debug("ImageView",
                                            builder.append(previous == null ? "null" : previous.key)
                                            .append("->").append(textureName).toString());
                                } else {
                                    StringBuilder builder = new StringBuilder("setContent ");
                                    AnimationFrame previous = button.contentTexture;
                                    AppLog.debug("ImageView",
                                            builder.append(previous == null ? "null" : previous.key)
                                            .append("->").append(textureName).toString());
                                    button.setTextureToContent(content, content.buffer);
                                }
                            }
                        }
                    }
                }
                // Backgrounds are set only while the keyguard icon is hidden and the theme is not
                // "10000". Otherwise the branch below may show the state's finger bitmap on major
                // and minor buttons.
                if (!showKeyguardBIcon && !TextUtils.equals(dialogView.primaryName, String.valueOf(10000))) {
                    if (texture != null) {
                        // As with content, an unfinished background request is cancelled first,
                        // reading its flag under the request's own lock.
                        JobContext backgroundRequest = button.backgroundRequest;
                        if (backgroundRequest != null) {
                            boolean done;
                            synchronized (backgroundRequest) {
                                done = backgroundRequest.cancelled;
                            }
                            if (!done) {
                                backgroundRequest.cancel();
                            }
                        }
                        String textureName = texture.key;
                        ByteArrayPool source = texture.buffer;
                        // Loaded bytes are applied at once unless the key matches the current
                        // background. Empty bytes start an asynchronous load, whose callback index
                        // 0 delivers the texture as background.
                        if (source != null && source.size > 0) {
                            AnimationFrame currentBackground = button.backgroundTexture;
                            if (currentBackground != null && currentBackground.key.equals(textureName)) {
                                StringBuilder builder = new StringBuilder("not -x- setBackground ");
                                AnimationFrame previous = button.backgroundTexture;
                                AppLog.debug("ImageView",
                                        builder.append(previous == null ? "null" : previous.key).append("->").append(textureName)
                                        .toString());
                            } else {
                                StringBuilder builder = new StringBuilder("setBackground ");
                                AnimationFrame previous = button.backgroundTexture;
                                AppLog.debug("ImageView",
                                        builder.append(previous == null ? "null" : previous.key).append("->").append(textureName)
                                        .toString());
                                button.setTextureToBackground(texture, texture.buffer);
                            }
                        } else {
                            AppLog.debug("ImageView", "setBackground loadTexture " + textureName);
                            button.backgroundRequest = ((ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class)).loadText(texture, new TextureLoadCallback(button, 0));
                        }
                    } else {
                        Object[] objArr8 = new Object[2];
                        objArr8[0] = button.buttonInfo.name;
                        objArr8[1] = boardStyle;
                        BaseAnimView.logWarn("no texture found for button %s in style %s", objArr8);
                    }
                } else {
                    ButtonInfo buttonInfo2 = button.buttonInfo;
                    if (buttonInfo2.isMajorOrMinor()) {
                        // Major and minor buttons show the icon state's bitmap when it exists.
                        Bitmap fingerBitmap = stateInfo.getBitmap();
                        Object[] objArr6 = new Object[3];
                        objArr6[0] = buttonInfo2.name;
                        objArr6[1] = Boolean.valueOf(fingerBitmap == null);
                        objArr6[2] = Float.valueOf(buttonInfo2.uiSizeScale);
                        BaseAnimView.logInfo("%s fingerBitmap is null : %b , button info size scale:%f", objArr6);
                        if (fingerBitmap != null) {
                            button.setBitmapContent(buttonInfo2.name, fingerBitmap);
                        } else {
                            // With no finger bitmap, the remembered key is reset, so the next
                            // setIcon call is not rejected as a repeat and can fill the button.
                            dialogView.currentName = "";
                            dialogView.lastAction = 0;
                            dialogView.pending = false;
                            dialogView.lastRotation = 0;
                        }
                    }
                }
            }
            // Reset for each button, so the next button's log does not show the previous button's
            // function name.
            str = "";
        }
    }

    @Override
    public final BaseAnimView createDialog(IconState stateInfo, int layoutType, int width, int height) {
        // The unlock flag decides both the scene key and how the overlay is built.
        boolean isUltrasonicArea = isUnlockType(this.dialogType);
        this.layoutType = layoutType;
        this.theme = this.screen.getSceneKey(isUltrasonicArea);
        FingerprintOverlay dialogView = new FingerprintOverlay(this.context, width, height, this.screen, stateInfo, isUltrasonicArea);
        this.dialogView = dialogView;
        // The overlay calls back into this dialog. The overlay must exist before onDialogCreated,
        // because loadContentPane only logs and returns while dialogView is null.
        dialogView.callback = this;
        return dialogView;
    }
}
