/*
 * Places and manages an overlay window that draws the fingerprint icon and its animations over the
 * sensor area. showDialog stores the icon state and sensor bounds, then builds
 * WindowManager.LayoutParams in two steps: computeLayoutParams places the window in unrotated
 * coordinates (kept in dialogBounds), and computeLayoutRotation maps that placement to the current
 * display rotation. On the first call showDialog also registers a rotation watcher, creates the
 * subclass view through createDialog and adds it; later calls only update the existing window.
 * handleDialogMessage, onLayoutChange and updateIconTouchable feed back into updateLayout or
 * updateIconRect, which keeps the touch square iconRect in step with InternalUtils. dismiss tears
 * all of this down, and a non-null layoutParams marks that a window currently exists.
 */
package app.fingerprint.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityManager;

import app.core.AppLog;
import app.core.ThreadHandler;
import ui.AnimationController;
import app.keyguard.bridge.Dumpable;
import app.monitor.SettingsMonitor;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.internal.util.SnapshotController;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class FingerprintDialogBase implements AnimationController, View.OnLayoutChangeListener {
    private static final String TAG = "Dialog";
    private static final String IM_TAG = "com.vivo.fingerprintui";

    /**
     * Major type from the last showDialog call; 99 marks the unlock dialog (see isUnlockType), 2
     * enables the accessibility check, and 100 to 102 choose other window types in showDialog.
     */
    public int dialogType;
    /**
     * Parameters of the live window: set by showDialog, cleared first in dismiss, and the null
     * guard that most methods check before touching the window.
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * Rotation last applied by computeLayoutRotation, which pins it to ROTATION_0 for the unlock
     * dialog unless DeviceUtils.isVosOs() and isFoldable both hold; rotation messages are compared
     * against it.
     */
    public int rotation = 0;
    // rotation lp
    public final Rect dialogBounds = new Rect();
    //for touchEvent
    public final Rect iconRect = new Rect();

    public final Context context;
    public final WindowManager windowManager;
    public final IWindowManager windowManagerService;

    /**
     * View wrapper created by the subclass; null before the first showDialog and after dismiss,
     * and most methods log instead of acting when it is missing.
     */
    public BaseAnimView dialog;
    public IconState stateInfo;

    public RotationWatcher rotationWatcher;

    /**
     * Sensor rectangle from showDialog; the same Rect object is kept, so when updateLayout resizes
     * it, the caller's Rect changes too.
     */
    public Rect iconBounds;
    public ThreadHandler iconSupplier;

    public final SnapshotController snapshotController;

    /**
     * The root container is counter-rotated for every subclass except FingerprintDialog.
     */
    public boolean shouldRotateRoot() {
        return !(this instanceof FingerprintDialog);
    }

    /**
     * True only with the lock-screen theme active and the unlock type, and then either on Android
     * 15+ or while stateInfo exists with the finger not down.
     */
    public boolean shouldShowIcon() {
        SettingsMonitor dependency = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        return dependency.isLockScreenThemeActive() && isUnlockType(dialogType) && (DeviceUtils.isAndroid15Plus() ||
                stateInfo != null && !stateInfo.fingerDown);
    }

    public FingerprintDialogBase(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.windowManagerService = WindowManagerGlobal.getWindowManagerService();

        rotationWatcher = new RotationWatcher(this);
        iconSupplier = CommonUtils.createHandler(new CallbackHandler(this, 1));

        snapshotController = new SnapshotController();
    }

    public abstract boolean needsTouchFlag();

    /**
     * Builds the subclass view; showDialog passes the window size after computeLayoutRotation, so
     * for ROTATION_90 or ROTATION_270 the width and height are swapped relative to dialogBounds.
     */
    public abstract BaseAnimView
    createDialog(IconState stateInfo, int dialogType, int dialogWidth, int dialogHeight);

    /**
     * Called by updateLayout with iconBounds just before the window manager applies layoutParams.
     */
    public abstract void
    updateDialogBounds(Rect bounds);

    /**
     * @param unlockType
     * @return a fixed square size for the unlock type, otherwise the size of the state bounds
     */
    public Size getDialogSize(boolean unlockType) {
        //final width, height
        int width = 1024;
        // Unlock dialogs get a 1024 by 1024 square; any other type takes the size of
        // stateInfo.bounds and so needs stateInfo to be non-null.
        int height = width;
        if (!unlockType) {
            width = stateInfo.bounds.width();
            height = stateInfo.bounds.height();
        }

        return new Size(width, height);
    }

    public abstract void
    setDialogAnimation(int type, boolean visible);

    public void
    onDialogCreated() { }

    public void
    onDialogDismissed() { }

    public boolean
    handleDialogMessage(Message msg) {
        // Always returns false, whether or not a case ran.
        switch (msg.what) {
            default: {
                break;
            }

            // icon size or position changed
            case 341: {
                // The window is re-centred on the sensor for any change of position or size;
                // nothing happens with no window or no bounds.
                if (layoutParams != null && iconBounds != null) {
                    computeLayoutParams(layoutParams, iconBounds.centerX(), iconBounds.centerY());
                    updateLayout();
                }
                break;
            }

            // display rotation changed
            case 340: {
                int newRotation = msg.arg1;

                // The field rotation changes only in computeLayoutRotation, so this compares
                // against the last applied value; the unlock dialog is not relaid out here because
                // computeLayoutRotation pins it to ROTATION_0 on most devices.
                if (rotation != newRotation) {
                    if (layoutParams != null && !isUnlockType(dialogType)) {
                        computeLayoutParams(layoutParams, iconBounds.centerX(), iconBounds.centerY());
                        updateLayout();
                    }

                    // On any non-natural rotation the running normal animation and animation 2 are
                    // stopped; with lastAnim 2 only one stop call is made, and with lastAnim 0
                    // only animation 2 is stopped.
                    if (newRotation == Surface.ROTATION_90
                            || newRotation == Surface.ROTATION_270
                            || newRotation == Surface.ROTATION_180
                    ) {
                        int lastAnim = stateInfo != null ? stateInfo.normalFlag : 0;
                        if (lastAnim != 0) {
                            stopAnimation(lastAnim, false);
                        }
                        if (lastAnim != 2) {
                            stopAnimation(2, false);
                        }
                    }
                }
                break;
            }
        }

        return false;
    }

    public static boolean
    isUnlockType(int type) {
        // Type 99 is the only unlock type.
        return type == 99;
    }

    public final void
    invalidateDialog() {
        if (dialog != null) {
            dialog.releaseContent();
        } else {
            logError("dialogInvalidate dialog not create!!!");
        }
    }

    public final boolean
    canUnlockByFinger() {
        SettingsMonitor dependency = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
        // Only the unlock type with the face-finger combine setting on qualifies;
        // computeLayoutParams then sizes the window to the whole real display.
        return isUnlockType(dialogType) && dependency.isFaceFingerCombineEnabled();
    }

    public final boolean
    needsDialogRefresh(int minor, boolean wake) {
        boolean postVos7 = DeviceUtils.isPostVos7();
        SettingsMonitor dependency = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);

        // Because && binds tighter than ||, this is true when not post-VOS7, when minor is at
        // least 1500, when wake is set, or when stateInfo exists, the theme is inactive and
        // stateInfo.tag equals IM_TAG.
        return !postVos7 || minor >= 1500 || stateInfo != null
                && !dependency.isLockScreenThemeActive()
                && TextUtils.equals(IM_TAG, stateInfo.tag)
                || wake;
    }

    public final boolean
    isAccessibilityTouchMode() {
        // Only dialog type 2 can enter this mode, and only while accessibility and touch
        // exploration are both enabled; the window is then kept untouchable.
        if (dialogType == 2) {
            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

            if (manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled()) {
                return true;
            }
        }

        return false;
    }

    public final void
    setDialogVisible2(int anim, boolean visible) {
        logDebug("setDialogVisible(visible: %b, anim: %d)", visible, anim);

        if (dialog != null) {
            // The visibility animation runs first, then the touchable flag is updated, which also
            // relays the window.
            setDialogAnimation(anim, visible);

            updateIconTouchable(visible);
        } else {
            logError("setDialogVisible dialog not create!!!");
        }
    }

    public final void
    setIconAlpha2(float alpha) {
        logDebug("setIconAlpha(%f)", alpha);

        if (dialog != null) {
            // Alpha is forwarded as the dialog's progress value.
            dialog.onProgress(alpha);
        } else {
            logError("setIconAlpha dialog not create!!!");
        }
    }

    public void
    refreshIconRect() {
        // The touch square is derived from the sensor bounds mapped to the current display
        // rotation.
        updateIconRect(getRotatedBounds());
    }

    @Override
    public final void
    onLayoutChange(View v,
                   int left, int top, int right, int bottom,
                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any layout change of the container recomputes the touch square.
        refreshIconRect();
    }

    //update bounds for touch event
    public final void
    updateIconRect(Rect pos) {
        int sensorCenterX = pos.centerX();
        int sensorCenterY = pos.centerY();

        int min = Math.min(pos.width(), pos.height());
        // The side is about 0.707 (1/√2) of the shorter sensor side, which is the square inscribed
        // in a circle of that diameter. For example, a 200x200 sensor centred at (540, 2000) gives
        // length 141 and the square (470, 1930, 610, 2070), since length / 2 truncates to 70.
        int length = (int) (min * .707F);

        int left = sensorCenterX - length / 2;
        int right = sensorCenterX + length / 2;
        int top = sensorCenterY - length / 2;
        int bottom = sensorCenterY + length / 2;

        // Nothing is logged or pushed when the computed square equals the stored one.
        if (iconRect.left != left || iconRect.top != top || iconRect.right != right || iconRect.bottom != bottom) {

            logDebug(
                    "setFingerprintIconRect center:[%d, %d][%s] -> [%d, %d, %d, %d], [width:%d, height:%d] -> [%d]",
                    pos.centerX(),
                    pos.centerY(),
                    pos.toShortString(),
                    left,
                    top,
                    right,
                    bottom,
                    pos.width(),
                    pos.height(),
                    length
            );

            DisplayHelper dependency = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);

            if (dependency != null) {
                DisplayMetrics metrics = dependency.metrics;
                int scanPos = bottom;
                int height = dependency.getSize(true).getHeight();
                // In natural rotation, when the square ends above the screen bottom, the bottom
                // edge may be pulled up so that at least baseHeight pixels remain below it.
                boolean special = dependency.getRotation() == Surface.ROTATION_0
                        && height > scanPos;

                if (special) {
                    dependency.updateMetrics(metrics);

                    // 6.8 mm converted to pixels at the display density (25.4 mm per inch); at 480
                    // dpi this gives 128.
                    int baseHeight = (int) (metrics.densityDpi * 6.8 / 25.4f);

                    // Example at 480 dpi with height 2150 and bottom 2070: the gap of 80 is under
                    // 128, so scanPos becomes 2022. That value lies between the centre 2000 and
                    // the bottom, so it is kept; a result above the centre or below the bottom
                    // falls back to bottom.
                    if (height - scanPos < baseHeight) {
                        scanPos = height - baseHeight;
                    }

                    if (scanPos < sensorCenterY || scanPos > bottom) {
                        scanPos = bottom;
                    }

                    dependency.updateMetrics(metrics);
                    logInfo("change bottom: bottom:" + scanPos + ", dpi:" + metrics.densityDpi + ", height:" + height + ", navigationBarHeight:" + baseHeight);
                }

                // Without a DisplayHelper the bottom stays unadjusted.
                bottom = scanPos;
            }

            iconRect.left = left;
            iconRect.right = right;
            iconRect.top = top;
            iconRect.bottom = bottom;

            // The stored rect and the InternalUtils copy are set together so that both match.
            InternalUtils.setFingerprintIconRect(left, top, right, bottom);
        }
    }

    public final void
    updateIconTouchable(boolean visible) {
        // Callers must already have a dialog and layoutParams; only a missing container is handled
        // here.
        if (dialog.container != null) {
            boolean unlock = isUnlockType(dialogType);

            // Showing clears FLAG_NOT_TOUCHABLE only for non-unlock dialogs outside accessibility
            // touch mode, matching showDialog. Hiding always sets it, so a hidden icon never
            // receives touches.
            if (visible) {
                if (!unlock && !isAccessibilityTouchMode()) {
                    layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                }
            } else {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }

            logInfo("updateIconTouchable visible(%b) unlock(%b)", visible, unlock);
            updateLayout();
        } else {
            logError("updateIconTouchable failed!!");
        }
    }

    public final void
    updateLayout() {
        // Stops when no window exists; otherwise the position, size and container rotation are
        // refreshed first.
        if (!computeLayoutRotation()) {
            return;
        }

        View container = dialog.container;

        if (DeviceUtils.isOpticalSensor(context)) {
            SettingsMonitor dependency = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
            boolean lockScreenThemeActive = dependency.isLockScreenThemeActive();

            // On optical sensors with the theme active, iconBounds is resized in place to the
            // theme bitmap around its current centre; for example, a 120x120 bitmap centred at
            // (540, 2000) gives (480, 1940, 600, 2060).
            if (lockScreenThemeActive && stateInfo != null && isUnlockType(dialogType)) {
                Bitmap imIcon = stateInfo.getBitmap();

                if (imIcon != null) {
                    Rect r = iconBounds;

                    r.left = r.centerX() - imIcon.getWidth() / 2;
                    r.top = r.centerY() - imIcon.getHeight() / 2;
                    r.right = r.left + imIcon.getWidth();
                    r.bottom = r.top + imIcon.getHeight();
                }
            }
        }

        if (container != null) {
            logInfo("update dialog at(%d, %d), rotation:%s, rect: %s",
                    layoutParams.x,
                    layoutParams.y,
                    Surface.rotationToString(rotation),
                    iconBounds.toShortString());

            updateDialogBounds(iconBounds);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) container.getLayoutParams();

            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    public final void
    stopAnimation(int flag, boolean config) {
        if (dialog != null) {
            dialog.stopAnimation(flag, config);
        } else {
            logError("stopAnimation without dialog!!!");
        }
    }

    public final boolean
    computeLayoutRotation() {
        // Returns false only when layoutParams is null.
        boolean result = false;

        if (layoutParams != null) {
            DisplayHelper dh = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
            // Uses getSize(true) here, while computeLayoutParams uses getRealSize.
            Size size = dh.getSize(true);

            int sw = size.getWidth();
            int sh = size.getHeight();

            int rot = dh.getRotation();
            int degree = 0;

            // unlock dialog stays in natural orientation unless on a foldable VOS device
            if (isUnlockType(dialogType)
                    && (!DeviceUtils.isVosOs() || !DeviceUtils.isFoldable)
            ) {
                rot = Surface.ROTATION_0;
            }

            rotation = rot;

            WindowManager.LayoutParams lp = layoutParams;
            Rect bounds = dialogBounds;

            // Maps natural-orientation dialogBounds into the rotated window frame. For example,
            // with ROTATION_90, sh 1080 and bounds (100, 200, 300, 500), the window sits at x 200
            // and y 1080 - 300 = 780.
            if (rot == Surface.ROTATION_90) {
                lp.x = bounds.top;
                lp.y = sh - (bounds.left + bounds.width());

                degree = 90;
            } else if (rot == Surface.ROTATION_180) {
                lp.x = sw - (bounds.left + bounds.width());
                lp.y = sh - (bounds.top + bounds.height());

                degree = 180;
            } else if (rot == Surface.ROTATION_270) {
                lp.x = sw - (bounds.top + bounds.height());
                lp.y = bounds.left;

                degree = 270;
            } else {
                lp.x = bounds.left;
                lp.y = bounds.top;
            }

            lp.gravity = Gravity.TOP | Gravity.START;
            // For quarter turns width and height swap, giving 300 by 200 in the example above, so
            // the window covers the same physical area.
            if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270) {
                lp.width = bounds.height();
                lp.height = bounds.width();
            } else {
                lp.width = bounds.width();
                lp.height = bounds.height();
            }

            // The container is counter-rotated by the display rotation, for example
            // setRotation(-90) at ROTATION_90.
            if (shouldRotateRoot()) {
                if (dialog == null) {
                    logError("updateViewRotation(%d) without dialog create!!!", degree);
                } else {
                    View container = dialog.container;

                    if (container != null) {
                        logDebug("rootView.setRotation(%d)", -degree);
                        container.setRotation(-degree);
                    }
                }
            }

            logDebug("computeLayout, window lp(%d, %d) size(%d, %d) rotation: %s",
                    lp.x,
                    lp.y,
                    lp.width,
                    lp.height,
                    Surface.rotationToString(rot)
            );
            result = true;
        } else {
            logError("computeLayoutUpdateRotation dialog not create!!!");
        }

        return result;
    }

    public final void
    computeLayoutParams(WindowManager.LayoutParams lp, int x, int y) {
        // Unlock-by-finger windows cover the whole real display from (0, 0); all other windows are
        // centred on (x, y) and sized by getDialogSize.
        boolean unlockByFinger = canUnlockByFinger();

        DisplayHelper dh = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
        Size size = dh.getRealSize();

        int sw = size.getWidth();
        int sh = size.getHeight();

        int finalX = 0;
        int finalY = 0;
        int finalWidth;
        int finalHeight;

        if (unlockByFinger) {
            finalWidth = sw;
            finalHeight = sh;
        } else {
            Size specialSize = getDialogSize(isUnlockType(dialogType));
            int dw = specialSize.getWidth();
            int dh2 = specialSize.getHeight();

            // For example, an unlock-type dialog centred at (540, 2000) gives a 1024 square whose
            // top-left corner is (28, 1488).
            finalX = x - dw / 2;
            finalY = y - dh2 / 2;

            finalWidth = dw;
            finalHeight = dh2;
        }

        boolean correct = false;

        // Only FingerprintIconDialog windows are clipped to the screen: on a 1080x2400 display the
        // rect above becomes (28, 1488, 1052, 2400), with height 912. If iconBounds has zero width
        // or height, the size collapses to 0 while the position is kept; with no overlap at all,
        // intersect returns false and nothing changes.
        if (this instanceof FingerprintIconDialog) {
            Rect rect = new Rect(finalX, finalY, finalX + finalWidth, finalY + finalHeight);

            if (rect.intersect(0, 0, sw, sh)) {
                correct = iconBounds.width() != 0 && iconBounds.height() != 0;
                finalX = rect.left;
                finalY = rect.top;
                finalWidth = correct ? rect.width() : 0;
                finalHeight = correct ? rect.height() : 0;

                logInfo("dialog bounds crop: %s, size: %dx%d, sensorPosInit: %b",
                        rect.toShortString(),
                        finalWidth,
                        finalHeight,
                        correct
                );
            }
        }

        lp.gravity = Gravity.TOP | Gravity.START;

        lp.x = finalX;
        lp.y = finalY;

        lp.width = finalWidth;
        lp.height = finalHeight;

        // dialogBounds keeps the unrotated result for computeLayoutRotation to map.
        dialogBounds.set(finalX, finalY, finalX + finalWidth, finalY + finalHeight);
    }

    @Override
    public void
    dismiss() {
        // Teardown runs only while a window exists. layoutParams is cleared first so the other
        // guarded methods stop acting, and the layout listener is removed before the view so no
        // touch-square refresh runs on a removed container.
        if (layoutParams != null) {
            layoutParams = null;

            View container = dialog.container;

            if (container != null) {
                container.removeOnLayoutChangeListener(this);
                windowManager.removeViewImmediate(container);
            }

            dialog.reset();

            try {
                windowManagerService.removeRotationWatcher(rotationWatcher);
            } catch (RemoteException e) {
                AppLog.warnWithTrace(TAG, "removeRotationWatcher", e);
            }

            dialog = null;

            onDialogDismissed();
        }

        // The touch square is cleared on every call, even when no window existed.
        iconRect.left = 0;
        iconRect.right = 0;
        iconRect.top = 0;
        iconRect.bottom = 0;

        InternalUtils.setFingerprintIconRect(0, 0, 0, 0);
    }

    /**
     * position rect of icon at current rotation
     *
     * @return
     */
    public final Rect
    getRotatedBounds() {
        DisplayHelper dh = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
        Size size = dh.getSize(true);

        int sh = size.getHeight();
        int sw = size.getWidth();
        Rect subBounds = new Rect();
        int rot = dh.getRotation();

        // Rotates iconBounds into current display coordinates; for example, ROTATION_180 on a
        // 1080x2400 display maps (440, 1900, 640, 2100) to (440, 300, 640, 500).
        if (rot == Surface.ROTATION_90) {
            subBounds.left = iconBounds.top;
            subBounds.top = sh - iconBounds.right;
            subBounds.right = iconBounds.bottom;
            subBounds.bottom = sh - iconBounds.left;
        } else if (rot == Surface.ROTATION_180) {
            subBounds.left = sw - iconBounds.right;
            subBounds.top = sh - iconBounds.bottom;
            subBounds.right = sw - iconBounds.left;
            subBounds.bottom = sh - iconBounds.top;
        } else if (rot == Surface.ROTATION_270) {
            subBounds.left = sw - iconBounds.bottom;
            subBounds.top = iconBounds.left;
            subBounds.right = sw - iconBounds.top;
            subBounds.bottom = iconBounds.right;
        } else {
            subBounds.left = iconBounds.left;
            subBounds.top = iconBounds.top;
            subBounds.right = iconBounds.right;
            subBounds.bottom = iconBounds.bottom;
        }

        return subBounds;
    }

    @Override
    public final void
    dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        Dumpable dialog = this.dialog;

        if (dialog != null) {
            dialog.dump(fd, pw, args);
        }
    }

    public static void
    logDebug(String format, Object... args) {
        AppLog.debug(TAG, format, args);
    }

    public static void
    logError(String format, Object... args) {
        // Errors are logged at warn level.
        AppLog.warn(TAG, format, args);
    }

    public static void
    logInfo(String format, Object... args) {
        AppLog.info(TAG, format, args);
    }

    public final void
    showDialog(AuthAnimFlags flags, Rect bounds, IconState state, int anim) {
        int minor = flags.minor;
        int major = flags.major;

        // State, bounds and type are stored first, because computeLayoutParams and the later
        // helpers read these fields.
        stateInfo = state;
        iconBounds = bounds;
        dialogType = major;

        int x = bounds.centerX();
        int y = bounds.centerY();

        int type = major;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        computeLayoutParams(lp, x, y);

        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;

        boolean unlockType = isUnlockType(type);
        boolean keyguard = unlockType || type == 100;

        // Window type: panel-model devices always use 2017 and tell the snapshot controller
        // whether this is a keyguard dialog. Otherwise, types 99 and 100 use 2017; 101, and 102 or
        // minor 6, also add private flag 0x10; everything else uses 2002.
        if (DeviceUtils.isSupportedPanelModel()) {
            snapshotController.setDialogInKeyguard(keyguard);
            lp.type = 2017;
        } else {
            if (keyguard) {
                lp.type = 2017;
            } else if (type == 101) {
                lp.type = DeviceUtils.useNavBarPanelType ? 2024 : 2033;
                lp.privateFlags |= 0x10;
            } else if (type == 102 || minor == 6) {
                lp.type = 2017;
                lp.privateFlags |= 0x10;
            } else {
                lp.type = 2002;
            }
        }

        lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Unlock windows and windows in accessibility touch mode start untouchable, and
        // updateIconTouchable never clears the flag for them.
        if (unlockType || isAccessibilityTouchMode()) {
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        InternalUtils.setPreferredDisplay(lp, 1);
        lp.privateFlags |= 0x40;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.setTitle("UDfinger");
        lp.setTrustedOverlay();

        // System-bar insets are excluded and no sides are fitted, so the computed x and y are
        // applied without inset adjustment.
        lp.setFitInsetsTypes(lp.getFitInsetsTypes() & ~WindowInsets.Type.systemBars());
        lp.setFitInsetsSides(~WindowInsets.Side.all());

        // A repeat call keeps the existing view; only changed parameters replace layoutParams and
        // trigger the full-screen update and relayout.
        if (layoutParams != null) {
            logError("dialog(type:%d) already created!!!", lp.type);

            if (!layoutParams.equals(lp)) {
                layoutParams = lp;

                boolean unlock = canUnlockByFinger();
                dialog.updateFullScreen(unlock);
                updateLayout(); // this use layoutParams for update
            }
        } else {
            // layoutParams must be assigned before computeLayoutRotation, which works on the
            // field. At this point dialog is null, so only position and size are set and no
            // container rotation is applied.
            layoutParams = lp;

            try {
                windowManagerService.watchRotation(rotationWatcher, Display.DEFAULT_DISPLAY);
            } catch (RemoteException e) {
                AppLog.warnWithTrace(TAG, "watchRotation", e);
            }

            computeLayoutRotation();

            logDebug(
                    "create dialog(type:%d) at(%d, %d), size(%d, %d), sensor position: %s",
                    lp.type,
                    lp.x,
                    lp.y,
                    lp.width,
                    lp.height,
                    bounds
            );

            int dialogWidth = lp.width;
            int dialogHeight = lp.height;

            // The view is created with the already rotated window size, then added with
            // layoutParams.
            dialog = createDialog(state, major, dialogWidth, dialogHeight);

            View container = dialog.getView(needsTouchFlag());
            // Later layout changes of the new container keep the touch square current through
            // onLayoutChange.
            container.addOnLayoutChangeListener(this);

            windowManager.addView(container, layoutParams);

            onDialogCreated();
        }

        // Icon, alpha and visibility are applied on every call, whether the window is new or
        // reused.
        setIcon(state.getIcon());
        setIconAlpha2(state.getAlpha());
        setDialogVisible2(anim, state.visible);
    }
}
