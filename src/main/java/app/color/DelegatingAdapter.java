/*
 * Wraps one target object and exposes operations that each cast it to the type they expect: an
 * IBinder for the boost service transaction, a KeyguardService for forwarding keyguard and
 * fingerprint-dialog calls, a ButtonHelper for the ISystemColorRom14 colour callbacks, and a
 * SparseIntArray for clearCache. The int constructor picks the target by type code, falling back
 * to a binder fetched by reflection, while the Object constructor takes any target as given.
 * Calling a method whose cast does not match the target throws ClassCastException. getInstance
 * shares one binder-backed adapter across callers.
 */
package app.color;

import app.core.AppLog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import app.density.SystemUtils;

import app.keyguard.bridge.UiServiceBinder;
import app.keyguard.bridge.UnlockCallback;

import app.util.ColorResUtils;
import app.util.TorviRiaLog;

import button.ButtonHelper;

import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.keyguard.IFingerprintKeyguardCallback;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

public final class DelegatingAdapter implements ISystemColorRom14 {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built adapter to
     * other threads.
     */
    public static volatile DelegatingAdapter instance;
    /**
     * Its runtime type decides which methods work; for a binder-backed adapter it is null when the
     * service lookup failed or returned nothing.
     */
    public final Object target;
    /** Screen-off side sensor: the lockscreen stays after an unlock. */
    public boolean keepLockscreen;

    /**
     * Codes 1, 3, 6 and 7 create an empty int[1], SparseIntArray, HashSet or ArrayList; every
     * other code, including the 0 used by getInstance, looks up the "vboost" system service and
     * stores its binder.
     */
    public DelegatingAdapter(int type) {
        switch (type) {
            case 1:
                this.target = new int[1];
                return;
            case 3:
                this.target = new SparseIntArray();
                return;
            case 6:
                this.target = new HashSet<>();
                return;
            case 7:
                this.target = new ArrayList<>();
                return;
            default: {
                // ServiceManagerDelegate is itself a lazily created singleton built with the same
                // double-checked locking, so the reflected Method cached on it is shared by all
                // adapters.
                if (ServiceManagerDelegate.instance == null) {
                    synchronized (ServiceManagerDelegate.class) {
                        if (ServiceManagerDelegate.instance == null) {
                            ServiceManagerDelegate.instance = new ServiceManagerDelegate();
                        }
                    }
                }
                ServiceManagerDelegate delegate = ServiceManagerDelegate.instance;
                IBinder binder = null;
                try {
                    // Looks up the hidden ServiceManager.getService through reflection once
                    if ((Method) delegate.getServiceMethod == null) {
                        Method method = Class.forName("android.os.ServiceManager")
                                .getMethod("getService", String.class);
                        // The Method is stored on the delegate, so later adapters reuse it without
                        // another Class.forName lookup.
                        delegate.getServiceMethod = method;
                        method.setAccessible(true);
                    }
                    // getService is static, so it is invoked with a null receiver and the service
                    // name as its only argument.
                    binder = (IBinder) ((Method) delegate.getServiceMethod).invoke(null, "vboost");
                } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    // Only these four reflection failures are caught; they are logged and leave
                    // binder null, which sendTransaction turns into -2.
                    Log.e(SdkUtils.getTag("ServiceManagerDelegate"), Log.getStackTraceString(e));
                }
                this.target = binder;
                return;
            }
        }
    }

    public DelegatingAdapter(Object o) {
        this.target = o;
    }

    /**
     * Builds with type code 0, so the shared instance always wraps the boost binder, or null.
     */
    public static DelegatingAdapter getInstance() {
        if (instance == null) {
            synchronized (DelegatingAdapter.class) {
                if (instance == null) {
                    instance = new DelegatingAdapter(0);
                }
            }
        }
        return instance;
    }

    // Counts the rows needed when count items are wrapped perRow at a time.
    public static int countWrappedRows(int count, int perRow) {
        // For a positive perRow the column returns to 0 each time it reaches perRow, so it ends
        // below perRow, the closing check adds nothing and the result is count / perRow rounded
        // down: count 5, perRow 2 completes rows at items 2 and 4 and returns 2, and count 0
        // returns 0.
        int rows = 0;
        int column = 0;
        for (int index = 0; index < count; index++) {
            column++;
            if (column == perRow) {
                rows++;
                column = 0;
            } else if (column > perRow) {
                rows++;
                column = 1;
            }
        }
        return column + 1 > perRow ? rows + 1 : rows;
    }

    // Returns the service's reply, or -2 when the service is missing or the call failed.
    public int sendTransaction(int arg1, int arg2, Bundle bundle) {
        // A null target returns before any Parcel is obtained, so nothing needs recycling.
        IBinder iBinder = (IBinder) this.target;
        if (iBinder == null) {
            return -2;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int readInt = -2;
        try {
            String interfaceDescriptor = iBinder.getInterfaceDescriptor();
            // A binder may report no descriptor; an empty token is written instead so
            // writeInterfaceToken still gets a string.
            if (interfaceDescriptor == null) {
                interfaceDescriptor = "";
            }
            // The parcel layout is interface token, arg1, arg2, then the bundle; the receiving
            // side must read them in this order.
            data.writeInterfaceToken(interfaceDescriptor);
            data.writeInt(arg1);
            data.writeInt(arg2);
            SystemUtils.putAppInfo(bundle);
            data.writeBundle(bundle);
            // Transaction code 1 with flags 0 is a blocking two-way call; when transact returns
            // false the reply is not read and -2 stays.
            if (iBinder.transact(1, data, reply, 0)) {
                readInt = reply.readInt();
            }
        } catch (Exception e) {
            // Any exception, including a RemoteException from a dead service, is logged and leaves
            // the result at -2.
            Log.e(SdkUtils.getTag("VBoostServiceUtils"), Log.getStackTraceString(e));
        } finally {
            // Both parcels go back to the pool on every path; a failure while recycling is only
            // logged so the result is still returned.
            try {
                data.recycle();
                reply.recycle();
            } catch (Exception e) {
                Log.e(SdkUtils.getTag("VBoostServiceUtils"), Log.getStackTraceString(e));
            }
        }
        return readInt;
    }

    /**
     * Drops the cache entry under key 3 while holding the cache's own lock, even when the UI
     * service is not connected, then passes the package name, 0, animate, false and the unlock
     * callback to registerCallback; no connection does nothing and a RemoteException is ignored.
     */
    public void hideFingerprintDialog2(boolean animate, UnlockCallback unlockCallback) {
        UiServiceBinder uiServiceBinder = ((KeyguardService) this.target).uiConnection;
        if (uiServiceBinder != null) {
            synchronized (uiServiceBinder.keyguard.cache) {
                uiServiceBinder.keyguard.cache.remove(Integer.valueOf(3));
            }
            if (uiServiceBinder.service == null) {
                KeyguardService.logDebug("UiService not connected");
            } else {
                try {
                    KeyguardService.logDebug("hideFingerprintDialog(%b)", Boolean.valueOf(animate));
                    uiServiceBinder.service.registerCallback(uiServiceBinder.keyguard.getPackageName(), 0, animate, false, unlockCallback);
                } catch (RemoteException unused) {
                }
            }
        }
    }
    /**
     * Only valid for an adapter built with type code 3, whose target is a SparseIntArray.
     */
    public void clearCache() {
        ((SparseIntArray) this.target).clear();
    }

    /**
     * Logs the message and code, then hands them to the keyguard callback in the order message,
     * code; with no callback it only logs, and a RemoteException is logged with its stack trace.
     */
    public void sendMessageToKeyguard2(int code, String message) {
        try {
            Object[] args = {message, Integer.valueOf(code)};
            AppLog.info("FpuiKeyguardService", "sendMessageToKeyguard(%s, %d)", args);
            IFingerprintKeyguardCallback keyguardCallback = ((KeyguardService) this.target).keyguardCallback;
            if (keyguardCallback != null) {
                keyguardCallback.onMessageFromFingerprint(message, code);
            } else {
                KeyguardService.logInfo("sendMessageToKeyguard(%s) no KeyguardCallback", new Object[]{message});
            }
        } catch (RemoteException e) {
            AppLog.warnWithTrace("FpuiKeyguardService", "sendMessageToKeyguard failed! keyguard may died!", e);
        }
    }

    /**
     * Forwards the display state to the keyguard callback; a missing callback is skipped silently
     * and a RemoteException is only logged with its message.
     */
    public void setDisplayState(int state) {
        try {
            IFingerprintKeyguardCallback keyguardCallback = ((KeyguardService) this.target).keyguardCallback;
            if (keyguardCallback != null) {
                keyguardCallback.setDisplayState(state);
            }
        } catch (RemoteException e) {
            KeyguardService.logInfo("setDisplayState failed! keyguard may died!" + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Side sensors: whether the keyguard shows its fingerprint indicator, accepts touch unlock,
     * and has a light-up pending. Without a callback nothing is sent.
     */
    public void setIndicatorShown(boolean shown) {
        try {
            IFingerprintKeyguardCallback keyguardCallback = ((KeyguardService) this.target).keyguardCallback;
            if (keyguardCallback != null) {
                keyguardCallback.setIndicatorShown(shown);
            }
        } catch (RemoteException e) {
            KeyguardService.logInfo("setIndicatorShown failed! keyguard may died!" + e.getMessage(), new Object[0]);
        }
    }

    public void setTouchUnlockEnabled(boolean enabled) {
        try {
            IFingerprintKeyguardCallback keyguardCallback = ((KeyguardService) this.target).keyguardCallback;
            if (keyguardCallback != null) {
                keyguardCallback.setTouchUnlockEnabled(enabled);
            }
        } catch (RemoteException e) {
            KeyguardService.logInfo("setTouchUnlockEnabled failed! keyguard may died!" + e.getMessage(), new Object[0]);
        }
    }

    public void setPendingLightUp(boolean pending) {
        try {
            IFingerprintKeyguardCallback keyguardCallback = ((KeyguardService) this.target).keyguardCallback;
            if (keyguardCallback != null) {
                keyguardCallback.setPendingLightUp(pending);
            }
        } catch (RemoteException e) {
            KeyguardService.logInfo("setPendingLightUp failed! keyguard may died!" + e.getMessage(), new Object[0]);
        }
    }

    /**
     * A disable request is sent only while the keyguard manager still records the dialog as
     * enabled: enable=false with dialogEnabled=false makes no remote call, while enable=true
     * always goes through when the service is connected.
     */
    public void setDialogEnable2(boolean enable) {
        KeyguardService keyguardService = (KeyguardService) this.target;
        if (enable || keyguardService.keyguardManager.dialogEnabled) {
            UiServiceBinder uiServiceBinder = keyguardService.uiConnection;
            if (uiServiceBinder != null) {
                if (uiServiceBinder.service == null) {
                    KeyguardService.logDebug("UiService not connected");
                } else {
                    try {
                        KeyguardService.logDebug("setDialogEnable(%b)", Boolean.valueOf(enable));
                        uiServiceBinder.service.setEnabled(enable);
                        // The flag changes only after setEnabled returns, so a RemoteException
                        // leaves the recorded state as it was.
                        keyguardService.keyguardManager.dialogEnabled = enable;
                    } catch (RemoteException unused) {
                    }
                }
            }
        }
    }

    /**
     * Nothing is sent when there is no keyguard callback.
     */
    public void unlockKeyguard(int reason) {
        KeyguardService keyguardService = (KeyguardService) this.target;
        try {
            if (keyguardService.keyguardCallback != null) {
                // Reasons 4, 6, 9 and 10 bracket the unlock call with a pair of
                // "notifyHideKeyguard" traces, any other reason unlocks without tracing; a
                // RemoteException from unlock skips the second trace and is only logged.
                boolean traced = reason == 4 || reason == 6 || reason == 9 || reason == 10;
                if (traced) {
                    AnalysisManager.trace("notifyHideKeyguard");
                }
                keyguardService.keyguardCallback.unlock(reason);
                if (traced) {
                    AnalysisManager.trace("notifyHideKeyguard");
                }
            }
        } catch (RemoteException e) {
            KeyguardService.logInfo("unlock failed! keyguard may died!" + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Fills the button background from the system accent-1 palette at SHADE_600 and at shade id 0,
     * in that order.
     */
    @Override
    public void setMyDynamicColor() {
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "setMyDynamicColor");
        }
        ButtonHelper helper = (ButtonHelper) this.target;
        Context context = helper.context;
        String str = ColorResUtils.SYSTEM_ACCENT1_PREFIX;
        helper.setBackgroundColors(ColorResUtils.getSystemColorById(ColorResUtils.SHADE_600, context, str), ColorResUtils.getSystemColorById(0, helper.context, str));
    }

    /**
     * Night counterpart of setMyDynamicColor, using the SHADE_200 and SHADE_800 entries of the
     * same accent-1 palette.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "setMyDynamicColorNightMode");
        }
        ButtonHelper helper = (ButtonHelper) this.target;
        Context context = helper.context;
        String str = ColorResUtils.SYSTEM_ACCENT1_PREFIX;
        int systemColorById = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_200, context, str);
        Context context2 = helper.context;
        helper.setBackgroundColors(systemColorById, ColorResUtils.getSystemColorById(ColorResUtils.SHADE_800, context2, str));
    }

    /**
     * Recolours the button from a palette array indexed by position; colors needs at least 3
     * entries on the plain path and 13 when the base colour equals button_fill_gray.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        ButtonHelper helper = (ButtonHelper) this.target;
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "setSystemColorByDayModeRom14");
        }
        // Style 5 resolves selected and unselected fill and text colours from the palette, then
        // keeps whichever state normalColor already matched: if it equals the new selected colour
        // the button stays selected with the selected text colour, otherwise it switches to the
        // unselected pair; initStateColors then rebuilds the state colours and the rest is
        // skipped.
        if (helper.styleType == 5) {
            helper.selectedColor = helper.resolveFillColor(colors, helper.defaultPadding);
            helper.unselectedColor = helper.resolveFillColor(colors, helper.minHeight);
            helper.selectedTextColor = helper.resolveFillFromState(helper.iconPadding, helper.selectedTextColor, colors);
            int resolveFillFromState = helper.resolveFillFromState(helper.paddingHorizontal, helper.unselectedTextColor, colors);
            helper.unselectedTextColor = resolveFillFromState;
            if (helper.normalColor == helper.selectedColor) {
                helper.normalColor = helper.selectedColor;
                helper.fillColor = helper.selectedTextColor;
            } else {
                helper.normalColor = helper.unselectedColor;
                helper.fillColor = resolveFillFromState;
            }
            helper.initStateColors();
            return;
        }
        // Outside style 5 the stroke takes palette entry 2, and the fill does too unless its RGB
        // is pure white; alpha is dropped before the comparison, so a half-transparent white also
        // stays.
        helper.strokeColor = colors[2];
        if (Color.rgb(Color.red(helper.normalColor), Color.green(helper.normalColor), Color.blue(helper.normalColor)) != Color.parseColor("#ffffff")) {
            helper.normalColor = colors[2];
        }
        // The base colour then overrides that choice: a fully transparent base stays transparent,
        // the gray resource maps to entry 12, and a translucent base (alpha below 255) other than
        // the compared colour resource becomes entry 2 at 10 percent alpha when translucency is
        // allowed.
        if (Color.alpha(helper.baseColor) == 0) {
            helper.normalColor = helper.baseColor;
        } else if (helper.baseColor == helper.context.getResources().getColor(R.color.button_fill_gray)) {
            helper.normalColor = colors[12];
        } else if (helper.baseColor != helper.context.getResources().getColor(2131099725) && Color.alpha(helper.baseColor) != 255 && helper.isTranslucentAllowed) {
            helper.normalColor = colors[2];
            helper.normalColor = ButtonHelper.applyAlphaPercent(helper.normalColor, 10);
        }
        // Text keeps its colour only when its RGB is white, #333333 or black; any other text
        // colour is replaced by the stroke colour in both the view and fillColor.
        int rgb = Color.rgb(Color.red(helper.textColor), Color.green(helper.textColor), Color.blue(helper.textColor));
        int rgb2 = Color.rgb(Color.red(helper.textColor), Color.green(helper.textColor), Color.blue(helper.textColor));
        int rgb3 = Color.rgb(Color.red(helper.textColor), Color.green(helper.textColor), Color.blue(helper.textColor));
        if (rgb != Color.parseColor("#ffffff") && rgb2 != Color.parseColor("#333333") && rgb3 != Color.parseColor("#000000")) {
            helper.textView.setTextColor(helper.strokeColor);
            helper.fillColor = helper.strokeColor;
        }
    }

    /**
     * Night counterpart of the day-mode method, using palette entry 1 where day mode uses entry 2;
     * the same 13-entry minimum applies for the gray base.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        ButtonHelper helper = (ButtonHelper) this.target;
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "setSystemColorNightModeRom14");
        }
        // Style 5 follows the day-mode branch but resolves through resolveStrokeColor and
        // resolveTextColor, which also receive the resolved selected or unselected colour.
        if (helper.styleType == 5) {
            helper.selectedColor = helper.resolveStrokeColor(colors, helper.defaultPadding);
            helper.unselectedColor = helper.resolveStrokeColor(colors, helper.minHeight);
            helper.selectedTextColor = helper.resolveTextColor(helper.iconPadding, helper.selectedTextColor, helper.selectedColor, colors);
            int resolveTextColor = helper.resolveTextColor(helper.paddingHorizontal, helper.unselectedTextColor, helper.unselectedColor, colors);
            helper.unselectedTextColor = resolveTextColor;
            if (helper.normalColor == helper.selectedColor) {
                helper.normalColor = helper.selectedColor;
                helper.fillColor = helper.selectedTextColor;
            } else {
                helper.normalColor = helper.unselectedColor;
                helper.fillColor = resolveTextColor;
            }
            helper.initStateColors();
            return;
        }
        helper.strokeColor = colors[1];
        // This white test looks at baseColor: a base whose RGB is white keeps the current fill,
        // anything else takes entry 1.
        if (Color.rgb(Color.red(helper.baseColor), Color.green(helper.baseColor), Color.blue(helper.baseColor)) != Color.parseColor("#ffffff")) {
            helper.normalColor = colors[1];
        }
        if (Color.alpha(helper.baseColor) == 0) {
            helper.normalColor = helper.baseColor;
        } else if (helper.baseColor == helper.context.getResources().getColor(R.color.button_fill_gray)) {
            // A gray base maps to entry 12 at 12 percent alpha.
            helper.normalColor = colors[12];
            helper.normalColor = ButtonHelper.applyAlphaPercent(helper.normalColor, 12);
        } else if (helper.baseColor == helper.context.getResources().getColor(2131099725) || helper.baseColor == ColorResUtils.lightenColor(helper.context.getResources().getColor(2131099725)) || helper.baseColor == ColorResUtils.lightenColor(Color.parseColor("#579CF8")) || Color.alpha(helper.baseColor) == 255 || !helper.isTranslucentAllowed) {
        } else {
            // Reached only when the base is translucent, translucency is allowed and the base is
            // none of the compared resource, its lightened form or lightened #579CF8, since those
            // cases keep the fill set above; a valid palette uses entry 1, otherwise entry 2, both
            // at 20 percent alpha.
            if (ColorResUtils.isValidPalette(colors)) {
                helper.normalColor = colors[1];
                helper.normalColor = ButtonHelper.applyAlphaPercent(helper.normalColor, 20);
            } else {
                helper.normalColor = colors[2];
                helper.normalColor = ButtonHelper.applyAlphaPercent(helper.normalColor, 20);
            }
        }
        int rgb = Color.rgb(Color.red(helper.textColor), Color.green(helper.textColor), Color.blue(helper.textColor));
        int rgb2 = Color.rgb(Color.red(helper.textColor), Color.green(helper.textColor), Color.blue(helper.textColor));
        int rgb3 = Color.rgb(Color.red(helper.textColor), Color.green(helper.textColor), Color.blue(helper.textColor));
        // Neutral text (white, #333333 or black) keeps its colour, except that white text on a
        // white fill turns black when the palette is valid.
        if (rgb == Color.parseColor("#ffffff") || rgb2 == Color.parseColor("#333333") || rgb3 == Color.parseColor("#000000")) {
            int rgb4 = Color.rgb(Color.red(helper.textColor), Color.green(helper.textColor), Color.blue(helper.textColor));
            int rgb5 = Color.rgb(Color.red(helper.normalColor), Color.green(helper.normalColor), Color.blue(helper.normalColor));
            if (rgb4 == Color.parseColor("#ffffff") && rgb5 == Color.parseColor("#ffffff")) {
                int rgb6 = Color.rgb(Color.red(helper.textColor), Color.green(helper.textColor), Color.blue(helper.textColor));
                int parseColor = Color.parseColor("#000000");
                // rgb6 equals rgb4, which is already white here, so only the palette check decides
                // this branch.
                if (rgb6 != parseColor && ColorResUtils.isValidPalette(colors)) {
                    helper.fillColor = parseColor;
                    helper.textView.setTextColor(parseColor);
                    return;
                }
            }
            // fillColor mirrors the text colour without calling setTextColor on the view.
            helper.fillColor = helper.textColor;
            return;
        }
        // Non-neutral text takes the stroke colour in the view and in fillColor, as in day mode.
        helper.textView.setTextColor(helper.strokeColor);
        helper.fillColor = helper.strokeColor;
    }

    /**
     * Makes no palette lookup; it only logs and calls initStateColors on the helper's current
     * colours.
     */
    @Override
    public void setSystemColorRom13AndLess(float f) {
        ButtonHelper helper = (ButtonHelper) this.target;
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "setSystemColorRom13AndLess");
        }
        helper.getClass();
        int defaultColor = ColorResUtils.DEFAULT_BLUE;
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "updateColorRom13 color=" + Integer.toHexString(-1));
        }
        helper.initStateColors();
    }

    /**
     * Resets stroke to displayStrokeColor and fill to baseColor, reapplies textColor, and stores
     * the result with saveCurrentColors.
     */
    @Override
    public void setViewDefaultColor() {
        if (TorviRiaLog.DEBUG_ENABLED) {
            TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2", "setViewDefaultColor");
        }
        ButtonHelper helper = (ButtonHelper) this.target;
        helper.strokeColor = helper.displayStrokeColor;
        helper.normalColor = helper.baseColor;
        helper.setTextColor(helper.textColor);
        View view = helper.button;
        // Only background modes 1 and 2 touch the view; a ripple background gets a colour derived
        // from the text colour, and the same drawable is set back on the button whether or not it
        // was a ripple.
        if (view != null && (helper.backgroundMode == 2 || helper.backgroundMode == 1)) {
            Drawable background = view.getBackground();
            if (background instanceof RippleDrawable) {
                ((RippleDrawable) background).setColor(ColorStateList.valueOf(ButtonHelper.multiplyAlpha(helper.textColor, 0.1f)));
            }
            helper.button.setBackground(background);
        }
        helper.saveCurrentColors();
    }
}
