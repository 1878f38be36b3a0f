/*
 * Drives the under-display fingerprint unlock dialog: it builds the dialog around a shared
 * UltrasonicScaler, registers itself with the layer manager and quick-start repository, and turns
 * sensor callbacks (finger down and lift, acquire codes, match results, animation phases) into
 * icon, content-panel, backlight, touch-area and HAL updates. Work that must run on the main
 * looper goes through mainHandler: 360 refreshes the panel, 361 applies the touch state that
 * onEvent posts, 362 is the delayed dismiss, and 363 applies a setting change. A setting change
 * that arrives before resources load only sets pendingSettingChange, and refreshOnUiThread replays
 * it later. At finger down, onFrameStep records which quick-start button was touched.
 * dismissDialog later turns that choice into the unlock intent.
 */
package app.fingerprint.dialog;

import app.resources.LayerManager;
import app.resources.ResourceManager;
import app.resources.ResourcesManager;
import app.resources.Layer;
import app.resources.Theme;
import app.resources.ButtonInfo;
import app.monitor.SettingsMonitor;
import app.keyguard.bridge.UnlockCallback;
import app.fingerprint.ui.FingerprintUiBinder;
import app.fingerprint.tasks.TaskRunner;
import app.text.StringUtils;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.profile.ConfigCallback;
import org.greenrobot.eventbus.Subscribe;
import app.view.ViewNode;
import ui.layer.TexturedView;
import app.view.DialogContentView;
import ui.fingerprint.quickstart.QuickStartInfo;
import ui.fingerprint.quickstart.QuickStartLauncher;
import ui.fingerprint.quickstart.QuickStartRepository;
import dump.DumpCommand;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.fingerprint.Fingerprint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.R;
import com.vivo.fingerprintui.event.SettingEvent;
import com.vivo.fingerprintui.keyguard.TextHolder;
import com.vivo.fingerprintui.util.BacklightController;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;
import app.fingerprint.report.FingerprintAnalysisReporter;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;

public final class FingerprintUnlockDialog extends DialogController {
    /**
     * Shared with the dialog and with messenger as its layout helper; its currentMetrics dpi
     * values convert between pixels and physical units for the touch area and the area-of-interest
     * rectangle.
     */
    public final UltrasonicScaler areaCalculator;
    /**
     * Set when a relevant setting changes before both resource managers are loaded;
     * refreshOnUiThread clears it and reapplies the icon once loading is done on the main thread.
     */
    public boolean pendingSettingChange = false;
    /**
     * Last hint toast shown for acquire code 1026, kept so that a repeat cancels the earlier one
     * instead of stacking.
     */
    public Toast toast;
    /**
     * Rectangle passed to findTouchedButton for hit-testing finger-down points; updateTouchArea
     * rebuilds it.
     */
    public RectF touchArea;
    // A hide animation is still to run; releaseDialog then delays the dismiss.
    public boolean hideAnimPending;

    public FingerprintUnlockDialog(FingerprintUiService fingerprintUiService) {
        super(fingerprintUiService);
        // Created before the dialog because the dialog takes the scaler, and before
        // updateTouchArea, which reads its display metrics.
        this.areaCalculator = new UltrasonicScaler(fingerprintUiService, this.animController);
        FingerprintDialog fingerprintDialog = new FingerprintDialog(this.service, this.areaCalculator);
        this.dialog = fingerprintDialog;
        fingerprintDialog.animation = this;
        this.messenger.layoutHelper = this.areaCalculator;
        updateTouchArea();
        LayerManager layerManager = ((ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class)).textureMatcher;
        layerManager.listener = this;
        // Layer config loading starts only when the dashboard path has a zip extension; otherwise
        // nothing is loaded here.
        if (TextUtils.isEmpty("/system/res/dashboard.zip")) {
            AppLog.info("LayerInfo", "empty path");
        } else if (TextUtils.equals(FileIoUtils.getExtension("/system/res/dashboard.zip"), "zip")) {
            new ConfigCallback(layerManager);
        }
        QuickStartRepository quickStartRepository = (QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class);
        quickStartRepository.uiCallback = this;
        QuickStartRepository.log("init doubleListener:%s", Arrays.toString(quickStartRepository.doubleVerifyApps));
        // Reads back the callback just assigned, so the current double-verify app list reaches the
        // UI manager whenever that manager exists.
        DialogController dialogController = quickStartRepository.uiCallback;
        if (dialogController != null) {
            String[] doubleVerifyApps = quickStartRepository.doubleVerifyApps;
            FingerprintUiManager fingerprintUiManager = dialogController.uiManager;
            if (fingerprintUiManager != null) {
                fingerprintUiManager.updateDoubleFingerprintVerifyApps(doubleVerifyApps);
            }
        }
    }

    /**
     * Maps the unlock-area-size setting to an icon scheme index. It only acts when animController
     * is a DualIconState. When a lock-screen theme or the default icon is active, it also sets the
     * icon base scale from the first button of the area-size layer in the bkeyguard theme. The
     * scale falls back to 1.0 when quick start is available or when the theme, layer, layer info
     * or button is missing.
     */
    public final void updateIconArea() {
        SettingsMonitor settingsMonitor = this.settings;
        int areaSizeToIndex = UltrasonicScaler.areaSizeToIndex((Float) settingsMonitor.getSetting("fp_unlock_area_size"));
        IconState iconState = this.animController;
        if (iconState instanceof DualIconState) {
            DualIconState dualIconState = (DualIconState) iconState;
            IconState.log("iconAreaType:%d", Integer.valueOf(areaSizeToIndex));
            dualIconState.iconScheme = areaSizeToIndex;
            // Re-applying the current icon state makes the new scheme take effect right away
            // instead of at the next state change.
            dualIconState.updateIcon(dualIconState.iconState);
            if (settingsMonitor.isLockScreenThemeActive() || settingsMonitor.isUdfpIconDefault()) {
                FingerprintDialog fingerprintDialog = (FingerprintDialog) this.dialog;
                if (fingerprintDialog != null) {
                    float layerIconUiSizeScale;
                    if (!((SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class)).isQuickStartAvailable()) {
                        LayerManager layerManager = fingerprintDialog.layerRepository;
                        String layerKey = UltrasonicScaler.getAreaSizeName();
                        Theme theme = layerManager.getOrCreateTheme("bkeyguard", false);
                        Layer layer;
                        app.common.ConfigCallback layerInfo;
                        if (theme != null && (layer = theme.findLayer(layerKey)) != null) {
                            layerInfo = layer.info;
                        } else {
                            layerInfo = null;
                        }
                        if (layerInfo != null) {
                            ButtonInfo buttonInfo = layerInfo.getButton(0);
                            if (buttonInfo != null) {
                                layerIconUiSizeScale = buttonInfo.uiSizeScale;
                            } else {
                                layerIconUiSizeScale = 1.0f;
                            }
                        } else {
                            layerIconUiSizeScale = 1.0f;
                        }
                    } else {
                        layerIconUiSizeScale = 1.0f;
                    }
                    IconState.log("icon ui size scale : %f", Float.valueOf(layerIconUiSizeScale));
                    iconState.baseScale = layerIconUiSizeScale;
                }
                // Runs even when the dialog is null, so the icon is still shown for themed or
                // default icons.
                iconState.showIcon(this.service, settingsMonitor.isLockScreenThemeActive());
            }
        }
    }

    /**
     * Refreshes the icon first, then fills the content pane only when both resource managers
     * report loaded. The dialog must exist and have an owner. The theme press animation loads
     * whenever resources are ready, even if no dialog was created.
     */
    public final void updateContentPanel() {
        updateIconArea();
        ResourcesManager resourcesManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        LayerManager layerManager = resourcesManager.textureMatcher;
        if (!resourcesManager.loaded || !layerManager.loaded) {
            DialogController.logInfo("resource not ready to load content panel.");
            return;
        }
        if (this.dialog != null && this.owner != null) {
            ((FingerprintDialog) this.dialog).loadContentPane();
            IconState iconState = this.animController;
            this.dialog.setIcon(iconState.getIcon());
            this.dialog.setDialogVisible2(0, iconState.visible);
        } else {
            DialogController.logDebug("dialog not created");
        }
        loadThemePressAnimation();
    }

    /**
     * Reacts only to the area size, quick-start layout, quick-start switch and lock-screen theme
     * keys. While resources are still loading, the change is remembered in pendingSettingChange
     * rather than applied against missing layers.
     */
    public final void onSettingChanged(SettingEvent settingEvent) {
        if (!settingEvent.contains("fp_unlock_area_size") && !settingEvent.contains("finger_quick_start_layout") && !settingEvent.contains("finger_quick_start_switch") && !settingEvent.contains("lock_screen_theme_id")) {
            return;
        }
        ResourcesManager resourcesManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        LayerManager layerManager = resourcesManager.textureMatcher;
        if (!resourcesManager.loaded || !layerManager.loaded) {
            this.pendingSettingChange = true;
            return;
        }
        updateIconArea();
        this.messenger.notifyQuickInfo();
    }

    /**
     * Runs updateContentPanel directly on the main looper; from any other thread it posts message
     * 360, whose handler calls back here on the main thread.
     */
    public final void refreshOnUiThread() {
        Handler handler = this.mainHandler;
        if (handler.getLooper().isCurrentThread()) {
            updateContentPanel();
        } else {
            Message.obtain(handler, 360).sendToTarget();
        }
        // The pending setting is replayed only on the main thread, so a call from another thread
        // leaves it for the 360 round trip. For example, a theme change before loading sets the
        // flag; a later onAnimConfigChanged after loading reaches here and applies it.
        if (this.pendingSettingChange && handler.getLooper().isCurrentThread()) {
            ResourcesManager resourcesManager = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
            LayerManager layerManager = resourcesManager.textureMatcher;
            if (resourcesManager.loaded && layerManager.loaded) {
                this.pendingSettingChange = false;
                updateIconArea();
                this.messenger.notifyQuickInfo();
            }
        }
    }

    /**
     * z restores the view after an attempt, z2 carries the match result, and str goes to
     * sendHalCommand. Returns false only when no dialog is showing and z is false; finger state
     * 1 is still reported then.
     */
    public final boolean restoreOrDismiss(boolean z, boolean z2, String str) {
        if (this.owner == null && !z) {
            DialogController.logError("dialog not show");
            if (this.touchDown) {
                this.touchDown = false;
            }
            sendHalCommand(1, str);
            return false;
        }
        if (isKeyguardOwner()) {
            if (z) {
                DialogContentView dialogContentView = this.dialog.dialog != null ? ((FingerprintOverlay) this.dialog.dialog).rootView : null;
                if (dialogContentView != null) {
                    dialogContentView.restoreView();
                } else {
                    FingerprintDialogBase.logError("restoreView dialog not create!");
                }
            }
            // The animation stops when the finger-play animation setting is incomplete. It also
            // stops when a restore is requested for a failed attempt (z true, z2 false) while the
            // screen is not interactive.
            if (!this.settings.isFingerPlayAnimComplete() || !(z2 || !z || this.interactive)) {
                stopAnim(false);
            }
        }
        if (!z) {
            sendHalCommand(1, str);
        }
        // A finger that was down on a non-interactive screen keeps the device awake for 3000 ms.
        // Clearing touchDown right after stops a second call from taking the wake lock again.
        if (this.touchDown && !this.interactive) {
            acquirePartialWakeLock(3000);
        }
        this.touchDown = false;
        return true;
    }

    @Override
    public final void dismissDialog(String str, int i, UnlockCallback unlockCallback) {
        // The base dismissal runs first. A non-null callback then receives an intent built from
        // the quick-start entry chosen at finger down, except in super power save. A failed binder
        // call is dropped, and a null intent only logs.
        super.dismissDialog(str, i, unlockCallback);
        DialogController.logDebug("dismissDialog with callback " + unlockCallback);
        if (unlockCallback != null && !this.settings.isSuperPowerSaveOn()) {
            Intent intent = QuickStartLauncher.buildIntent(((FingerprintDialog) this.dialog).quickInfo);
            if (intent != null) {
                try {
                    unlockCallback.onUnlock(intent);
                } catch (RemoteException unused) {
                }
                return;
            }
            DialogController.logError("failed to create intent");
        }
    }

    @Override
    public final void setDialogState(boolean z, boolean z2) {
        // The second flag is ignored: the first is passed as the restore flag, with no match and
        // no HAL string.
        restoreOrDismiss(z, false, null);
    }

    @Override
    public final void onEventReported(int i, int i2, long j, String str, boolean z, boolean z2, boolean z3) {
        // A new event cancels the delayed dismiss that releaseDialog queues (message 362, 1100 ms).
        this.mainHandler.removeMessages(362);
        // After the base handling, isDouble becomes true only if the event's package string
        // exactly equals an entry of the double-verify list. A null list or no match leaves it
        // false.
        super.onEventReported(i, i2, j, str, z, z2, z3);
        String[] doubleVerifyApps = ((QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class)).doubleVerifyApps;
        boolean z4 = false;
        if (doubleVerifyApps != null) {
            int length = doubleVerifyApps.length;
            int i3 = 0;
            while (true) {
                if (i3 < length) {
                    if (TextUtils.equals(str, doubleVerifyApps[i3])) {
                        z4 = true;
                        break;
                    }
                    i3++;
                } else {
                    break;
                }
            }
        }
        this.fpTracker.isDouble = z4;
    }

    @Override
    public final void onAnimConfigChanged(ResourceManager resourceManager) {
        // A changed animation config can make the content panel loadable, and it also replays any
        // pending setting change.
        refreshOnUiThread();
    }

    /**
     * Uses a copy of the messenger's rectangle when it is non-empty. Otherwise it converts the
     * pixel screen rectangle edge by edge, with xdpi for left and right and ydpi for top and
     * bottom.
     */
    public final void updateTouchArea() {
        RectF rectF = new RectF(this.messenger.screenRectF);
        if (rectF.isEmpty()) {
            Rect screenRect = this.messenger.getScreenRect();
            UltrasonicScaler ultrasonicScaler = this.areaCalculator;
            this.touchArea = new RectF(FileIoUtils.convertPixels(screenRect.left, ultrasonicScaler.currentMetrics.xdpi), FileIoUtils.convertPixels(screenRect.top, ultrasonicScaler.currentMetrics.ydpi), FileIoUtils.convertPixels(screenRect.right, ultrasonicScaler.currentMetrics.xdpi), FileIoUtils.convertPixels(screenRect.bottom, ultrasonicScaler.currentMetrics.ydpi));
            return;
        }
        this.touchArea = rectF;
    }

    @Override
    public final void releaseDialog() {
        // The icon is deactivated and the dialog marked not showing before deciding how to hide,
        // so later callbacks see it as released.
        this.animController.setActive(false);
        setShowing(false);
        FingerprintDialog fingerprintDialog = (FingerprintDialog) this.dialog;
        // The animated hide runs only when the finger-play animation is complete, the keyguard
        // owns the dialog, a dialog exists, and either a hide animation is pending or a press is
        // in progress (pressState 1). In every other case the dialog is dismissed at once.
        if (this.settings.isFingerPlayAnimComplete() && isKeyguardOwner() && fingerprintDialog != null && (this.hideAnimPending || fingerprintDialog.pressState == 1)) {
            BaseAnimView baseAnimView = fingerprintDialog.dialogView;
            if (baseAnimView != null && fingerprintDialog.layerInfo != null) {
                ViewNode root = fingerprintDialog.dialogView.contentPane;
                // Clears the pressed state of every textured child in one batched update, so the
                // hide animation starts from unpressed textures.
                root.beginUpdate();
                int childCount = root.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ViewNode child = root.getChild(i);
                    if (child instanceof TexturedView) {
                        ((TexturedView) child).pressed = false;
                        child.update();
                    }
                }
                root.setMode(1);
                root.requestLayout();
                root.endUpdate();
            } else {
                FingerprintDialogBase.logError("hideDialogAfterAnimation dialog not create!!!");
            }
            fingerprintDialog.setDialogAnimation(1, false);
            // The real dismiss comes 1100 ms later through message 362, after the hide animation
            // has had time to play.
            this.mainHandler.sendEmptyMessageDelayed(362, 1100L);
            this.hideAnimPending = false;
            return;
        }
        this.dialog.dismiss();
    }

    @Override
    public final void onAcquired(int i, int i2) {
        // Acquire type 6 carries a vendor code, which is shifted into the 1000+ range. For
        // example, type 6 with vendor code 11 gives 1011 and stops the animation as an accidental
        // touch; vendor code 26 gives 1026 and shows the not-locked hint.
        if (i == 6) {
            i2 += 1000;
        }
        if (i2 == 1011) {
            DialogController.logDebug(StringUtils.concat(i2, "handle ACQUIRED_TOUCH_BY_MISTAKE, vendorCode =  "));
            stopAnim(false);
        }
        if (i2 == 1026) {
            Toast toast = this.toast;
            if (toast != null) {
                toast.cancel();
            }
            Context context = this.service;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    String str = "com.vivo.fingerprint";
                    // The hint string is read from a different package depending on the OS
                    // version.
                    if (DeviceUtils.isVosAtMost6()) {
                        str = "com.android.settings";
                    }
                    Resources resourcesForApplication = packageManager.getResourcesForApplication(str);
                    // This app's string supplies the resource name to look up in that package. An
                    // identifier of 0 means the name is absent there, and no toast is shown.
                    int identifier = resourcesForApplication.getIdentifier(context.getString(R.string.settings_not_locked_hint_toast), "string", str);
                    if (identifier == 0) {
                        DialogController.logError("do not found resource in setting");
                        return;
                    }
                    String string = resourcesForApplication.getString(identifier);
                    if (string != null) {
                        Toast makeText = Toast.makeText(context, string, 0);
                        this.toast = makeText;
                        makeText.show();
                    }
                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException unused) {
                    DialogController.logError("setting package not found");
                }
            }
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 360:
                refreshOnUiThread();
                break;
            case 361:
                int i = message.arg1;
                String str = (String) message.obj;
                // arg1 is the event type that onEvent posted: 1 marks the theme running and
                // accepts the touch, 0 restores without a match, which reports finger state 1 to
                // the HAL. Other values do nothing here.
                if (i == 1) {
                    this.settings.themeRunning = true;
                    acceptTouch(str);
                    break;
                } else if (i == 0) {
                    restoreOrDismiss(false, false, str);
                    break;
                }
                break;
            // Delayed dismiss queued by releaseDialog; onEventReported can cancel it first.
            case 362:
                this.dialog.dismiss();
                break;
            case 363:
                onSettingChanged((SettingEvent) message.obj);
                break;
            default:
                break;
        }
        // The base handler sees every message, including the ones handled above, and the result is
        // always false.
        super.handleMessage(message);
        return false;
    }

    @Override
    public final void onFrameStep(int i, int i2, int i3) {
        SettingsMonitor settings = this.settings;
        // i of 0 is handled as a finger down at (i2, i3). i of 1 only clears touchDown, after
        // super runs.
        if (i == 0) {
            FingerprintDialog fingerprintDialog = (FingerprintDialog) this.dialog;
            if (fingerprintDialog != null) {
                // Any earlier pressed view is forgotten at each finger down before a new hit test.
                fingerprintDialog.pressedView = null;
                SettingsMonitor settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
                // With a super card visible or keyguard global auth active, buttons are not
                // hit-tested and the keyguard selection is reset.
                if (!settingsMonitor.isSuperCardVisible() && !settings.isKeyguardGlobalAuth()) {
                    ButtonInfo findTouchedButton = fingerprintDialog.findTouchedButton(i2, i3, this.touchArea);
                    if (findTouchedButton != null) {
                        FingerprintDialogBase.logDebug("touch in button %s", findTouchedButton.toString());
                        FingerprintDialogBase.logDebug("touch on button %s", findTouchedButton.name);
                        // Selection happens only for layout type 99 while the state info is
                        // inactive. Clearing theme and quick info first means a major or minor
                        // button leaves them empty and null.
                        if (fingerprintDialog.layoutType == 99 && !fingerprintDialog.stateInfo.active) {
                            fingerprintDialog.keyguardTheme = "";
                            fingerprintDialog.quickInfo = null;
                            if (!findTouchedButton.isMajorOrMinor()) {
                                app.common.ConfigCallback layerInfo = fingerprintDialog.layerInfo;
                                String str = layerInfo != null ? (String) layerInfo.style : null;
                                // The button name is read as a numeric position; a non-numeric
                                // name gives -1 and skips the lookup.
                                int findIndex = FileIoUtils.parseIntOrDefault(-1, findTouchedButton.name);
                                String str2 = null;
                                if (findIndex >= 0) {
                                    ArrayList<QuickStartInfo> arrayList = ((QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class)).quickStartList;
                                    if (!arrayList.isEmpty()) {
                                        int size = arrayList.size();
                                        int i4 = 0;
                                        while (true) {
                                            if (i4 < size) {
                                                QuickStartInfo quickStartInfo = arrayList.get(i4);
                                                i4++;
                                                // An entry matches when its layout name equals the
                                                // current layer style and its position equals the
                                                // button index; the first such entry wins.
                                                if (TextUtils.equals(quickStartInfo.layoutName, str) && quickStartInfo.positionId == findIndex) {
                                                    str2 = quickStartInfo.functionName;
                                                    break;
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                    FingerprintDialogBase.logDebug("style: %s button %s function is %s", str, Integer.valueOf(findIndex), str2);
                                }
                                // Holds the matched function name, or null when nothing matched.
                                fingerprintDialog.keyguardTheme = str2;
                                int findIndex2 = FileIoUtils.parseIntOrDefault(-1, findTouchedButton.name);
                                QuickStartInfo quickStartInfo2 = null;
                                if (findIndex2 >= 0) {
                                    quickStartInfo2 = ((QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class)).findQuickStart(findIndex2, str);
                                    FingerprintDialogBase.logDebug("style: %s button %s function is %s", str, Integer.valueOf(findIndex2), quickStartInfo2 != null ? quickStartInfo2.functionName : "");
                                }
                                // dismissDialog turns this entry into the unlock intent.
                                fingerprintDialog.quickInfo = quickStartInfo2;
                            }
                            ((TextHolder) Dependency.instance.getDependency(TextHolder.class)).text = fingerprintDialog.keyguardTheme;
                            ((FingerprintAnalysisReporter) Dependency.instance.getDependency(FingerprintAnalysisReporter.class)).quickStart = fingerprintDialog.keyguardTheme;
                        }
                    } else {
                        fingerprintDialog.resetKeyguardState();
                    }
                } else {
                    fingerprintDialog.resetKeyguardState();
                }
            }
            // The finger-down trace differs between a screen-off wake and an already interactive
            // screen.
            if (!this.interactive) {
                AnalysisManager.trace("fingerprintWake");
            } else {
                AnalysisManager.trace("halDown");
            }
        }
        super.onFrameStep(i, i2, i3);
        if (i == 0) {
            // After the base step for a finger down, the theme is marked not running and
            // onAnimFinished decides whether to play the press animation.
            settings.themeRunning = false;
            onAnimFinished();
        } else if (i == 1) {
            this.touchDown = false;
        }
    }

    @Override
    public final void onEvent(int i, Bundle bundle) {
        String str = null;
        // Type 1 is a drag auth. On an ultrasonic area sensor, the bundle's x and y are mapped to
        // physical coordinates and sent as "x y". A missing bundle ends the call without posting
        // anything.
        if (i == 1) {
            String str3 = DeviceUtils.modelName;
            if (FingerprintHelper.isUltrasonicAreaSensor(this.service)) {
                if (bundle == null) {
                    DialogController.logDebug("on drag auth, no bundle info !!");
                    return;
                }
                int i2 = bundle.getInt("x");
                int i3 = bundle.getInt("y");
                Object[] objArr = new Object[1];
                int[] iArr = new int[2];
                this.areaCalculator.mapToPhysical(i2, i3, iArr);
                str = iArr[0] + " " + iArr[1];
                objArr[0] = str;
                DialogController.logDebug("on drag auth, coordinateInfo = %s", objArr);
            }
            FingerprintUiBinder fingerprintUiBinder = this.uiDumper.uiBinder;
            try {
                // The UI binder callback is asked to refresh; a remote failure is ignored.
                fingerprintUiBinder.callback.onRefresh();
            } catch (RemoteException unused) {
            }
        } else if (i != 0) {
            // Only types 0 and 1 are forwarded; type 0 sends "0 0" on an ultrasonic area sensor
            // and null otherwise.
            return;
        } else {
            String str4 = DeviceUtils.modelName;
            if (FingerprintHelper.isUltrasonicAreaSensor(this.service)) {
                str = "0 0";
            }
        }
        // The touch state is applied on the main thread through message 361, with the type in arg1
        // and the coordinate string in obj.
        Message.obtain(this.mainHandler, 361, i, 0, str).sendToTarget();
    }

    @Override
    public final void onHighlightChanged(boolean z) {
        super.onHighlightChanged(z);
        // The icon alpha follows the icon controller for every owner except one excluded package;
        // with no owner nothing changes.
        if (this.owner != null && !TextUtils.equals("com.vivo.fingerprintvit", this.owner.packageName)) {
            this.dialog.setIconAlpha2(this.animController.getAlpha());
        }
    }

    @Override
    public final void onAnimationProgress(int i, float f, int i2) {
        // mode and touchState are saved before super runs, because the base call may change them.
        // The comparisons below use the saved values.
        int i4 = this.mode;
        int i5 = this.touchState;
        // z is true only when the progress enters phase 2 from a different mode.
        boolean z = 2 == i && i4 != 2;
        // Entering phase 2 with touch state 1 on a non-interactive screen, with no finger down,
        // sets the AOD brightness on backlight node 1 and resets the touch state. Two model
        // prefixes write the value twice.
        if (i5 == 1 && z && !this.interactive) {
            IconState iconState = this.animController;
            if (iconState != null && !iconState.fingerDown) {
                BacklightController backlightController = (BacklightController) Dependency.instance.getDependency(BacklightController.class);
                int i6 = PowerUtils.aodBrightness;
                backlightController.setNodeBacklight(1, i6, false);
                if (DeviceUtils.isModelPrefix("pd2171") || DeviceUtils.isModelPrefix("pd2172")) {
                    backlightController.setNodeBacklight(1, i6, false);
                }
                this.touchState = 0;
            }
        }
        // Phase 3 on a smooth-brightness device resets the stored AOD backlight to 0.
        if ((DeviceUtils.smoothBrightness || DeviceUtils.vivoSmoothBrightness) && 3 == i) {
            PowerUtils.aodBacklight = 0;
        }
        super.onAnimationProgress(i, f, i2);
        // When phase 2 is entered with saved state 1 or 2, the state returns to 0, and a press
        // still in progress (pressState 1) plays its animation.
        if (z && (i5 == 1 || i5 == 2)) {
            this.touchState = 0;
            FingerprintDialogBase fingerprintDialogBase = this.dialog;
            if (fingerprintDialogBase != null) {
                FingerprintDialog fingerprintDialog = (FingerprintDialog) fingerprintDialogBase;
                if (i4 != 2 && 2 == i && fingerprintDialog.pressState == 1) {
                    fingerprintDialog.playPressAnim();
                }
            }
        }
        // Logs when the touch state changed during this call.
        if (i5 != this.touchState) {
            DialogController.logError("unlockPhaseBak = %d,  %d", Integer.valueOf(i5), Integer.valueOf(this.touchState));
        }
    }

    @Override
    public final boolean onOverrideTouch(int i, int i2, int i3) {
        // Returns true only for a finger down at a point with no button, when a dialog exists and
        // neither a super card nor global auth is active. Every other event returns false.
        if (i == 0) {
            DialogController.logDebug("onTouchEvent(%d, %d, %d)", Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3));
            FingerprintDialog fingerprintDialog = (FingerprintDialog) this.dialog;
            SettingsMonitor settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
            if (fingerprintDialog != null && !settingsMonitor.isSuperCardVisible() && !this.settings.isKeyguardGlobalAuth() && fingerprintDialog.findTouchedButton(i2, i3, this.touchArea) == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onFingerLifted() {
        // Without panel-refresh support the AOD backlight is turned off before the base lift
        // handling runs.
        if (!DeviceUtils.isSupportedPanelRefresh()) {
            PowerUtils.setAodBacklight(0, false);
        }
        super.onFingerLifted();
    }

    @Override
    public final void postSettingsChanged(SettingEvent settingEvent) {
        // The base handling runs on the caller's thread; the dialog's own reaction always runs on
        // the main thread, through message 363 when called from elsewhere.
        super.postSettingsChanged(settingEvent);
        Handler handler = this.mainHandler;
        if (handler.getLooper().isCurrentThread()) {
            onSettingChanged(settingEvent);
            return;
        }
        Message obtain = Message.obtain(handler, 363);
        obtain.obj = settingEvent;
        obtain.sendToTarget();
    }

    @Override
    public final void onAnimFinished() {
        // Nothing happens unless acceptTouch accepts.
        if (acceptTouch(null)) {
            if (!this.interactive) {
                acquirePartialWakeLock(1500);
                // readyFlag resets dialogType, the brightness level that onFingerprintMatched
                // restores after a match.
                if (this.readyFlag) {
                    DialogController.logDebug("UseAutoBrightness reset");
                    this.dialogType = 0;
                }
            }
            // The press animation needs a locked screen or a limited model and an icon that is not
            // forbidden; otherwise the dialog counts as disabled.
            if (this.windowTracker.isLocked() || DeviceUtils.isLimitedModel()) {
                IconState iconState = this.animController;
                if (!iconState.isForbiddenIcon()) {
                    FingerprintDialog fingerprintDialog = (FingerprintDialog) this.dialog;
                    if (isKeyguardOwner() && !iconState.isForbiddenIcon() && fingerprintDialog != null) {
                        BaseAnimView baseAnimView = fingerprintDialog.dialogView;
                        baseAnimView.stopAnimation(2, false);
                        // Any running animation stops and pressState becomes 3 before a new press
                        // is chosen.
                        fingerprintDialog.pressState = 3;
                        if (!this.settings.isSuperPowerSaveOn()) {
                            // With the screen off and mode not 2, the press waits: pressState 1
                            // and message 351 after 500 ms, with any earlier 351 removed so only
                            // one stays queued. Otherwise the press animation plays at once.
                            if (!this.interactive && 2 != this.mode) {
                                fingerprintDialog.pressState = 1;
                                fingerprintDialog.iconSupplier.removeMessages(351);
                                fingerprintDialog.iconSupplier.sendEmptyMessageDelayed(351, 500L);
                                return;
                            }
                            fingerprintDialog.playPressAnim();
                            return;
                        }
                    }
                    return;
                }
            }
            DialogController.logDebug("dialog disabled!!!");
        }
    }

    @Override
    public final void onStageChanged(int i) {
        // Every stage change sends HAL command 0 with no string, whatever the stage value.
        sendHalCommand(0, null);
    }

    @Override
    public final void onFingerTouch(int i, String str) {
        sendHalCommand(i, str);
    }

    @Override
    public final void onPowerUnlock() {
        FingerprintDialog fingerprintDialog = (FingerprintDialog) this.dialog;
        // A power-key unlock on an interactive keyguard stops the dialog animation and sets
        // pressState to 3, as onAnimFinished does before a press.
        if (isKeyguardOwner() && fingerprintDialog != null && this.interactive) {
            BaseAnimView baseAnimView = fingerprintDialog.dialogView;
            baseAnimView.stopAnimation(2, false);
            fingerprintDialog.pressState = 3;
        }
    }

    @Override
    public final void onRefresh() {
        UltrasonicScaler ultrasonicScaler = this.areaCalculator;
        // The display is refreshed first so that updateTouchArea and the bounds below use current
        // metrics.
        ultrasonicScaler.updateDisplay();
        DisplayMetrics displayMetrics = ultrasonicScaler.currentMetrics;
        updateTouchArea();
        Rect screenRect = this.messenger.getScreenRect();
        if (((ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class)).textureMatcher.themes.size() == 0) {
            screenRect.width();
            float xdpi = displayMetrics.xdpi;
            screenRect.height();
            float ydpi = displayMetrics.ydpi;
            new ArrayList<>(3);
        }
        // The icon controller takes the pixel screen rectangle as its bounds before the base
        // refresh runs.
        this.animController.bounds = screenRect;
        super.onRefresh();
    }

    @Override
    public final void onFingerprintMatched(Fingerprint fingerprint, boolean z) {
        if (z) {
            int touchState = this.touchState;
            // A successful match moves touch state 1 to 2 and leaves other values unchanged;
            // onAnimationProgress later returns it to 0.
            this.touchState = touchState == 1 ? 2 : touchState;
        }
        // A keyguard match on a non-interactive screen with an allowed icon dismisses through the
        // binder. It then restores the brightness held in dialogType on backlight node 3, mapped
        // first on smooth-brightness devices, unless restore is skipped.
        if (z && !this.animController.forbidden && isKeyguardOwner() && !this.interactive) {
            FingerprintUiBinder fingerprintUiBinder = this.uiDumper.uiBinder;
            try {
                fingerprintUiBinder.callback.onDismiss();
            } catch (RemoteException unused) {
            }
            int i2 = this.dialogType;
            if (!this.settings.skipBrightnessRestore) {
                AnalysisManager.trace("hbm8");
                if (!DeviceUtils.smoothBrightness && !DeviceUtils.vivoSmoothBrightness) {
                    ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(3, i2, false);
                } else {
                    Object[] objArr = new Object[2];
                    int mapBrightness = DialogController.mapBrightness(i2);
                    objArr[0] = Integer.valueOf(i2);
                    objArr[1] = Integer.valueOf(mapBrightness);
                    DialogController.logDebug("changeToLcmBrightness %d to %d", objArr);
                    ((BacklightController) Dependency.instance.getDependency(BacklightController.class)).setNodeBacklight(3, mapBrightness, false);
                }
                PowerUtils.aodBacklight = 0;
            }
            // dialogType is cleared whether or not brightness was restored, so a later match will
            // not restore a stale level.
            this.dialogType = 0;
        }
        super.onFingerprintMatched(fingerprint, z);
        // Other owners are restored after every result. The keyguard is restored only after a
        // failed match; a keyguard success leaves the dialog to the unlock and dismiss path.
        if (!isKeyguardOwner()) {
            restoreOrDismiss(true, z, null);
        } else if (!z) {
            restoreOrDismiss(true, z, null);
        }
    }

    @Override
    public final void applyTouchState(int i, int i2, boolean z) {
        // Acts only when the state flags change or the call is forced.
        if (this.stateFlags != i2 || z) {
            this.stateFlags = i2;
            if (i2 == 6) {
                SettingsMonitor settingsMonitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
                int areaSizeIndex;
                // The area-size setting counts only for owner major 99 without quick start or a
                // super card. Otherwise index 1 keeps the full rectangle.
                if (this.owner.major == 99 && !settingsMonitor.isQuickStartAvailable() && !settingsMonitor.isSuperCardVisible()) {
                    areaSizeIndex = UltrasonicScaler.areaSizeToIndex((Float) settingsMonitor.getSetting("fp_unlock_area_size"));
                } else {
                    areaSizeIndex = 1;
                }
                Rect rect = new Rect(UltrasonicScaler.LARGE_AREA);
                if (DeviceUtils.isModelPrefix("pd2170")) {
                    rect.set(UltrasonicScaler.SMALL_AREA);
                }
                if (settingsMonitor.isQuickStartAvailable()) {
                    // Quick start widens each side by the finger interval in millimetres converted
                    // to pixels (mm × xdpi / 25.4). For example, 2 mm at 400 dpi gives round(31.5)
                    // = 31 px.
                    int round = Math.round((this.service.getResources().getFloat(R.dimen.miniquickstart_finger_interval) * this.areaCalculator.currentMetrics.xdpi) / 25.4f);
                    rect.set(rect.left - round, rect.top - round, rect.right + round, rect.bottom + round);
                } else if (areaSizeIndex == 0) {
                    // Index 0 shrinks the area to a square of half-side 264 around the center,
                    // never past the original edges. For example, a 1000-px-wide area centered at
                    // 500 becomes 236 to 764.
                    rect.set(Math.max(rect.left, rect.centerX() - 264), Math.max(rect.top, rect.centerY() - 264), Math.min(rect.right, rect.centerX() + 264), Math.min(rect.bottom, rect.centerY() + 264));
                } else if (areaSizeIndex == -1) {
                    // Index -1 uses half-side 199, giving at most a 398-px square.
                    rect.set(Math.max(rect.left, rect.centerX() - 199), Math.max(rect.top, rect.centerY() - 199), Math.min(rect.right, rect.centerX() + 199), Math.min(rect.bottom, rect.centerY() + 199));
                }
                DialogController.logDebug("touch rect(w:%d, h:%d): " + rect, Integer.valueOf(rect.width()), Integer.valueOf(rect.height()));
                PowerUtils.setTouchAoiArea(rect.left, rect.top, rect.right, rect.bottom);
            } else if (i2 == 7) {
                // State 7 clears the touch area of interest to an empty rectangle.
                PowerUtils.setTouchAoiArea(0, 0, 0, 0);
            }
            SettingsMonitor settings = this.settings;
            settings.applyTouchGestureState(i2);
            // On a limited model with the screen off, state 6 from caller type 1 falls back to
            // state 9 when the dialog is not allowed. Both the stored flags and the gesture state
            // change.
            if (!this.interactive && i == 1 && this.stateFlags == 6 && !isDialogAllowed(false) && DeviceUtils.isLimitedModel()) {
                this.stateFlags = 9;
                settings.applyTouchGestureState(9);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDumpCommand(DumpCommand dumpCommand) {
        super.onDumpCommand(dumpCommand);
        // Subscribed in POSTING mode, so this runs on the thread that posts the command; after the
        // base handling, the dump task is handed to mainHandler.
        this.mainHandler.sendNow(new TaskRunner(this, 9, dumpCommand), 1099);
    }
}
