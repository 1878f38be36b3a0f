/*
 * Receives binder transactions for the fingerprint UI interface and turns each one into a call on
 * a FingerprintListener controller. onTransact reads the arguments from the parcel in the caller's
 * write order and calls the matching interface method. Most of those methods only post a Message
 * whose what code picks a case in handleMessage, so the real work runs on the handler's looper
 * thread. isAvailable, registerCallback and hide call the controller directly on the binder
 * thread, and startAuth does so only when it is already on the handler thread. Many handler cases
 * cast the controller to DialogController and change its fields directly.
 */
package app.fingerprint.ui;

import app.fingerprint.dialog.DialogDismissListener;
import app.fingerprint.dialog.DialogShowListener;
import app.fingerprint.dialog.FilmLinkSpan;
import app.fingerprint.dialog.FingerprintDialogBase;
import app.fingerprint.dialog.FingerprintListener;
import app.fingerprint.dialog.IconState;
import app.fingerprint.dialog.DialogController;

import app.keyguard.bridge.FingerprintUiCallback;
import app.keyguard.bridge.FingerprintUiCallbackProxy;
import app.keyguard.bridge.FingerprintUiService2;
import app.keyguard.bridge.UnlockCallback;
import app.keyguard.bridge.UnlockCallbackProxy;

import app.core.AppLog;
import app.core.ThreadHandler;
import app.dialog2.DialogBuilder;
import app.dialog2.ThemedDialog;
import app.monitor.SettingsMonitor;
import app.widget.ChildViewManager;
import ui.AnimationController;
import frame.FrameClock;
import app.params.AlertParams;
import app.params.DialogParams;

import android.app.Dialog;
import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vivo.fingerprint.ui.FingerprintUiManager;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;

public final class FingerprintUiBinder extends Binder implements Handler.Callback, FingerprintUiService2 {
    /**
     * Set to 0 in the static initializer at the end of the class.
     */
    public static final int INITIAL_MODE;
    /**
     * Remote or in-process listener stored by setListener; it may be null, and a null value clears
     * the previous listener.
     */
    public FingerprintUiCallback callback;
    /**
     * When true, the next non-null setListener sends lastCode, lastScale and lastMode through
     * onAlphaChanged once and then clears this flag.
     */
    public boolean callbackPending;
    /**
     * Target of every event; cases 15, 17, 21 to 27 and 29 cast it to DialogController, so any
     * other implementation would throw ClassCastException on the handler thread for those
     * messages.
     */
    public final FingerprintListener controller;
    /**
     * Created with this binder passed in, and its looper decides which thread startAuth treats as
     * the handler thread.
     */
    public final ThreadHandler handler;
    public float lastScale;
    public int lastCode;
    public int lastMode;

    public FingerprintUiBinder(FingerprintListener controller, FingerprintUiService service) {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process, so they skip parcel marshalling.
        attachInterface(this, "com.vivo.fingerprintui.IFingerprintUiService");
        // Built before the fields are assigned, but it is only registered after the null check
        // below.
        DisplayStateListener listener = new DisplayStateListener(0, this);
        this.controller = controller;
        this.handler = CommonUtils.createHandler(this);
        FingerprintUiManager uiManager = service.getSystemService(FingerprintUiManager.class);
        // getSystemService can return null, and then no display-state listener is registered.
        if (uiManager != null) {
            uiManager.registerDisplayStateListener(listener);
        }
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void reset() {
        // Posted as message 24, which plays animation 3 on the dialog, but not while the icon is
        // visible unless touchDown and playingAnim are both set.
        Message.obtain(this.handler, 24).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void showAt(int x, int y, boolean show) {
        // A Message holds only two int arguments, so show goes in arg1 as 1 or 0, x in arg2 and y
        // boxed in obj; case 15 unpacks them in the same order, so showAt(100, 200, true) gives
        // arg1=1, arg2=100, obj=200.
        Message.obtain(this.handler, 15, show ? 1 : 0, x, Integer.valueOf(y)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void pause() {
        // Message 25 stops animation 3 without the flag that stopAnimation takes as its second
        // argument.
        Message.obtain(this.handler, 25).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void dismiss() {
        // Message 29 only clears playingAnim on the controller, and that flag gates the animation
        // in case 24.
        Message.obtain(this.handler, 29).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void onFingerprintCanBeTouch(boolean enabled) {
        // Message 17 stores the flag on the controller and refreshes touch gesture state.
        Message.obtain(this.handler, 17, 0, 0, Boolean.valueOf(enabled)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void onInteractiveChanged(boolean interactive) {
        Message.obtain(this.handler, 20, 0, 0, Boolean.valueOf(interactive)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void setVisible(boolean visible) {
        AppLog.debug("FpuiServiceImpl", "onFingerprintAuthenticatedFake(%b)", Boolean.valueOf(visible));
        // Message 12 calls onFingerprintMatched with a null first argument and this flag.
        Message.obtain(this.handler, 12, 0, 0, Boolean.valueOf(visible)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void setEnabled(boolean enabled) {
        // Message 21 writes the flag straight into the controller's enabled field.
        Message.obtain(this.handler, 21, 0, 0, Boolean.valueOf(enabled)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void cancel2() {
        // Message 26 stops animation 1, which case 26 logs as the entrance animation.
        Message.obtain(this.handler, 26).sendToTarget();
    }

    /**
     * Synchronized on this binder so that concurrent binder threads cannot interleave the update
     * of callback and callbackPending. A RemoteException from a dead listener is ignored, and the
     * pending flag is still cleared, so the replay happens at most once.
     */
    @Override // app.keyguard.bridge.FingerprintUiService2
    public synchronized void setListener(FingerprintUiCallback callback) {
        this.callback = callback;
        if (callback != null) {
            if (this.callbackPending) {
                try {
                    callback.onAlphaChanged(this.lastCode, this.lastScale, this.lastMode);
                } catch (RemoteException e) {
                }
                this.callbackPending = false;
            }
        } else {
            AppLog.debug("FpuiServiceImpl", "registered callback is null !");
        }
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public boolean isAvailable(int x, int y, int w) {
        // Runs synchronously on the calling binder thread because transaction 2 must write the
        // boolean result into the reply.
        return this.controller.onOverrideTouch(x, y, w);
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void setRegion(int x, int y, int w) {
        // x and y travel as arg1 and arg2 and w is boxed in obj; case 11 passes them on to
        // onFrameStep.
        Message.obtain(this.handler, 11, x, y, Integer.valueOf(w)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void startAuth(String pkg, int mode, boolean skipIntro, boolean immediately, boolean withUdfps, long timeout) {
        AppLog.debug("FpuiServiceImpl", "showFingerprintDialog(%s, 0x%x, %b, %b, %b)", pkg, Integer.valueOf(mode), Boolean.valueOf(skipIntro), Boolean.valueOf(immediately), Boolean.valueOf(withUdfps));
        // The flags are renamed as they are copied: skipIntro goes to enabled, immediately to
        // visible and withUdfps to locked.
        AuthSettings authSettings = new AuthSettings();
        authSettings.key = pkg;
        authSettings.mode = mode;
        authSettings.enabled = skipIntro;
        authSettings.visible = immediately;
        authSettings.locked = withUdfps;
        authSettings.timeout = timeout;
        // When the caller is already on the handler's looper, the event is reported at once
        // instead of waiting behind queued messages; otherwise case 28 makes the same call with
        // the same constant 4.
        if (this.handler.getLooper().isCurrentThread()) {
            this.controller.onEventReported(authSettings.mode, 4, authSettings.timeout, authSettings.key, authSettings.enabled, authSettings.visible, authSettings.locked);
        } else {
            Message.obtain(this.handler, 28, authSettings).sendToTarget();
        }
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void registerCallback(String key, int reason, boolean immediately, boolean promptOnFailure, UnlockCallback callback) {
        AppLog.debug("FpuiServiceImpl", "hideFingerprintDialog, why = %d, prepareUnlock = %b", Integer.valueOf(reason), Boolean.valueOf(immediately));
        // Runs on the binder thread with the callback unmarshalled by transaction 4, which may be
        // null.
        this.controller.onAuthResult(key, reason, immediately, promptOnFailure, callback);
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void hide() {
        // Calls onReset directly without going through the handler, so it can run before messages
        // that were posted earlier.
        this.controller.onReset();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void setDebug(boolean enabled) {
        // Message 22 treats the flag as the requested icon visibility; device and setting rules
        // can override it.
        Message.obtain(this.handler, 22, 0, 0, Boolean.valueOf(enabled)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void stop() {
        // Message 23 builds and shows the tips dialog.
        Message.obtain(this.handler, 23).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void setTouchEnabled(boolean enabled) {
        // Message 16 passes the flag to onHighlightChanged.
        Message.obtain(this.handler, 16, 0, 0, Boolean.valueOf(enabled)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void setMode(int mode) {
        // The mode travels in arg1, and case 19 passes it to onIconChanged.
        Message.obtain(this.handler, 19, mode, 0).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void setAlwaysOn(boolean alwaysOn) {
        // Message 27 recomputes waitAutoDoze from this flag.
        Message.obtain(this.handler, 27, 0, 0, Boolean.valueOf(alwaysOn)).sendToTarget();
    }

    @Override // app.keyguard.bridge.FingerprintUiService2
    public void release() {
        // Message 18 calls onFingerLifted and carries no data.
        Message.obtain(this.handler, 18, 0, 0).sendToTarget();
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        int what = message.what;
        FingerprintListener controller = this.controller;
        switch (what) {
            case 11:
                controller.onFrameStep(message.arg1, message.arg2, (Integer) message.obj);
                return false;
            case 12:
                // Only the boolean from setVisible is forwarded; the first argument is always null
                // here.
                controller.onFingerprintMatched(null, (Boolean) message.obj);
                return false;
            case 13:
                // Cases 13 and 14 expect arg1, a Float in obj and arg2, and unboxing throws if obj
                // holds a different type.
                controller.onAnimationProgress(message.arg1, (Float) message.obj, message.arg2);
                return false;
            case 14:
                controller.onAnimationStep(message.arg1, (Float) message.obj, message.arg2);
                return false;
            case 15: {
                boolean show = message.arg1 != 0;
                int x = message.arg2;
                // Unboxes y from obj, matching the packing order in showAt.
                int y = (Integer) message.obj;
                ((DialogController) controller).setDialogVisible(x, y, show);
                return false;
            }
            case 16:
                controller.onHighlightChanged((Boolean) message.obj);
                return false;
            case 17: {
                Boolean canBeTouch = (Boolean) message.obj;
                boolean canBeTouchValue = canBeTouch;
                DialogController dialogController = (DialogController) controller;
                DialogController.logDebug("onFingerprintCanBeTouch = %b", canBeTouch);
                // The touch flag is stored in the inputDispatcher field before refreshing, so
                // refreshTouchGestureState sees the new value.
                dialogController.inputDispatcher = canBeTouchValue;
                dialogController.refreshTouchGestureState(3, false);
                return false;
            }
            case 18:
                controller.onFingerLifted();
                return false;
            case 19:
                controller.onIconChanged(message.arg1);
                return false;
            case 20:
                controller.onVisibleChanged((Boolean) message.obj);
                return false;
            case 21: {
                boolean enabled = (Boolean) message.obj;
                ((DialogController) controller).enabled = enabled;
                return false;
            }
            case 22: {
                boolean visible = (Boolean) message.obj;
                DialogController dialogController = (DialogController) controller;
                IconState iconState = dialogController.animController;
                SettingsMonitor settings = dialogController.settings;
                // Certain device and setting combinations always keep the icon shown
                showIcon: {
                    if (settings.isScreenOffRemindOn()) {
                        String model = DeviceUtils.modelName;
                        boolean supportsAod = PowerUtils.supportsAod;
                        // Because && binds tighter than ||, the icon is forced visible when either
                        // the device has AOD with the old style, remind support and a model not
                        // matching pd2337, or the device has AOD with the new style, the
                        // screen_off_remind_style setting is false and the model matches neither
                        // PD2425 nor PD2426. For example, supportsAod true, newAodStyle false,
                        // supportsRemind true and a model outside pd2337 forces the icon visible.
                        if ((!supportsAod || !PowerUtils.newAodStyle) && DeviceUtils.supportsRemind && supportsAod && !DeviceUtils.isModelPrefix("pd2337") || supportsAod && PowerUtils.newAodStyle
                                && !(Boolean) settings.getSetting("screen_off_remind_style") && !DeviceUtils.isModelPrefix("PD2425")
                                && !DeviceUtils.isModelPrefix("PD2426")) {
                            iconState.setVisible(true);
                            break showIcon;
                        }
                    }
                    // When no forced case applies, the requested flag is used unless AOD is
                    // enabled, which keeps the icon visible.
                    if (!settings.isAodEnabled()) {
                        iconState.setVisible(visible);
                    } else {
                        iconState.setVisible(true);
                    }
                }
                // The dialog icon is refreshed only when a dialog exists and the icon ended up
                // visible; otherwise the message just falls through to the final return.
                if (dialogController.dialog != null && iconState.visible) {
                    dialogController.dialog.setIcon(iconState.getIcon());
                    return false;
                }
                break;
            }
            case 23: {
                DialogController dialogController = (DialogController) controller;
                // The ChildViewManager is created once and reused, so later calls can find and
                // cancel the dialog stored in it.
                if (dialogController.filmTipsDialog == null) {
                    dialogController.filmTipsDialog = new ChildViewManager((Context) dialogController.service);
                }
                ChildViewManager holder = dialogController.filmTipsDialog;
                FrameClock dialogCallback = new FrameClock(3, dialogController);
                Context context = (Context) holder.host;
                Dialog shownDialog = (ThemedDialog) holder.helper;
                // Cancels any tips dialog still on screen before building a new one, so only one
                // is ever shown.
                if (shownDialog != null && shownDialog.isShowing()) {
                    ((ThemedDialog) holder.helper).cancel();
                }
                DialogBuilder builder = new DialogBuilder(context);
                // Lite style on a pad uses a plain message set with flag 0x10; every other case
                // inflates a layout whose text carries a clickable link.
                if (DeviceUtils.isLiteStyle() && DeviceUtils.isPadMode(context)) {
                    builder.flags |= 0x10;
                    DialogParams params = builder.params;
                    AlertParams alert = params.alert;
                    alert.message = ((ContextThemeWrapper) alert.context).getText(2131689540);
                    builder.params = params;
                } else {
                    View view = LayoutInflater.from(context).inflate(2131492893, null);
                    TextView textView = (TextView) view.findViewById(2131296416);
                    CharSequence text;
                    if (DeviceUtils.isPadMode(context)) {
                        text = context.getText(2131689541);
                    } else {
                        text = context.getText(2131689527);
                        // For the brand checked here, the brand word in the phone text is
                        // replaced, but only when the text is non-empty.
                        if (DeviceUtils.brand.equalsIgnoreCase("JOVI") && !TextUtils.isEmpty(text)) {
                            text = text.toString().replace("vivo", "JOVI");
                        }
                    }
                    FilmLinkSpan linkSpan = new FilmLinkSpan(holder);
                    if (text != null) {
                        // Annotation spans from the string resource mark the link range, and each
                        // one keyed id with value link gets a FilmLinkSpan over the same start and
                        // end offsets.
                        SpannedString spanned = new SpannedString(text);
                        Annotation[] annotations = spanned.getSpans(0, spanned.length(), Annotation.class);
                        // The SpannableString is a mutable copy with the same offsets, so
                        // positions read from spanned apply to it; flag 33 is
                        // SPAN_EXCLUSIVE_EXCLUSIVE.
                        SpannableString spannable = new SpannableString(spanned);
                        if (annotations != null) {
                            for (Annotation annotation : annotations) {
                                AppLog.debug("SpanUtils",
                                        "annotation key: " + annotation.getKey() + ", value: "
                                        + annotation.getValue());
                                if ("id".equals(annotation.getKey()) && "link".equals(annotation.getValue())) {
                                    spannable.setSpan(linkSpan, spanned.getSpanStart(annotation),
                                            spanned.getSpanEnd(annotation), 33);
                                }
                            }
                        }
                        text = spannable;
                    }
                    textView.setText(text);
                    // A highlight colour of 0 hides the tap highlight, and LinkMovementMethod is
                    // what delivers clicks on the span to FilmLinkSpan.
                    textView.setHighlightColor(0);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    builder.flags |= 0x80000;
                    DialogParams params = builder.params;
                    params.alert.view = view;
                    builder.params = params;
                }
                // Pads use their own title and button strings, and each flag bit set below records
                // which parameter was filled.
                int titleRes = DeviceUtils.isPadMode(context) ? 2131689542 : 2131689528;
                builder.flags |= 1;
                DialogParams titleParams = builder.params;
                AlertParams titleAlert = titleParams.alert;
                titleAlert.title = ((ContextThemeWrapper) titleAlert.context).getText(titleRes);
                builder.params = titleParams;
                int buttonRes = DeviceUtils.isPadMode(context) ? 2131689539 : 2131689511;
                builder.flags |= 0x400000;
                DialogParams buttonParams = builder.params;
                AlertParams buttonAlert = buttonParams.alert;
                buttonAlert.buttonText = ((ContextThemeWrapper) buttonAlert.context).getText(buttonRes);
                builder.params = buttonParams;
                builder.params = buttonParams;
                ThemedDialog dialog = builder.create();
                // Stored in the holder so the next message 23 can cancel it, and so the dismiss
                // listener can reach it through the holder.
                holder.helper = dialog;
                dialog.setCanceledOnTouchOutside(true);
                ((ThemedDialog) holder.helper).getWindow().setType(2003);
                ((ThemedDialog) holder.helper).setOnShowListener(new DialogShowListener(dialogCallback));
                ((ThemedDialog) holder.helper).setOnDismissListener(new DialogDismissListener(holder, dialogCallback));
                ((ThemedDialog) holder.helper).show();
                return false;
            }
            case 24: {
                DialogController dialogController = (DialogController) controller;
                // Skips when the icon is visible, unless both touchDown and playingAnim are true;
                // with visible=true, touchDown=true and playingAnim=false nothing plays.
                if (dialogController.animController.visible && (!dialogController.touchDown || !dialogController.playingAnim)) {
                    break;
                }
                AnimationController animator = dialogController.dialog;
                if (animator != null) {
                    animator.playAnimation(3);
                    // Each play is counted under play_anim.
                    dialogController.fpTracker.incrementCounter("play_anim");
                    return false;
                }
                break;
            }
            case 25: {
                FingerprintDialogBase animator = ((DialogController) controller).dialog;
                if (animator != null) {
                    animator.stopAnimation(3, false);
                    return false;
                }
                break;
            }
            case 26: {
                DialogController dialogController = (DialogController) controller;
                DialogController.logDebug("stopEntranceAnimation");
                FingerprintDialogBase animator = dialogController.dialog;
                if (animator != null) {
                    animator.stopAnimation(1, false);
                    return false;
                }
                break;
            }
            case 27: {
                boolean alwaysOn = (Boolean) message.obj;
                DialogController dialogController = (DialogController) controller;
                boolean waitAutoDoze;
                // waitAutoDoze is true only when always-on is requested and animController is not
                // active.
                if (alwaysOn && !dialogController.animController.active) {
                    waitAutoDoze = true;
                } else {
                    waitAutoDoze = false;
                }
                dialogController.waitAutoDoze = waitAutoDoze;
                DialogController.logDebug("mWaitAutoDoze = %b", waitAutoDoze);
                // The refresh runs after the field is written so that gesture state reflects the
                // new waitAutoDoze value.
                dialogController.refreshTouchGestureState(1, false);
                return false;
            }
            case 28: {
                AuthSettings authSettings = (AuthSettings) message.obj;
                // Same call that startAuth makes inline when it is already on the handler thread.
                controller.onEventReported(authSettings.mode, 4, authSettings.timeout, authSettings.key, authSettings.enabled, authSettings.visible, authSettings.locked);
                return false;
            }
            case 29:
                ((DialogController) controller).playingAnim = false;
                return false;
            default:
                break;
        }
        return false;
    }

    @Override
    public IBinder asBinder() {
        // Returns this binder itself, so in-process holders of the interface use the object
        // directly.
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user transaction codes, from 1 to 0xFFFFFF, carry the interface token; system codes
        // such as the interface query are not checked.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.vivo.fingerprintui.IFingerprintUiService");
        }
        switch (code) {
            // INTERFACE_TRANSACTION
            case 1598968902:
                // Answers a descriptor query with the same string passed to attachInterface.
                reply.writeString("com.vivo.fingerprintui.IFingerprintUiService");
                return true;
            default:
                // Transaction codes are separate from handler message codes, and each case must
                // read fields in exactly the order the proxy wrote them.
                switch (code) {
                    case 1:
                        setRegion(data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 2:
                        boolean a = isAvailable(data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(a ? 1 : 0);
                        return true;
                    case 3:
                        // The three booleans arrive as ints, where any nonzero value is true,
                        // followed by the long timeout.
                        startAuth(data.readString(), data.readInt(), data.readInt() != 0, data.readInt() != 0, data.readInt() != 0, data.readLong());
                        reply.writeNoException();
                        return true;
                    case 4: {
                        String key = data.readString();
                        UnlockCallback unlockCallback = null;
                        int reason = data.readInt();
                        boolean immediately = data.readInt() != 0;
                        boolean promptOnFailure = data.readInt() != 0;
                        // A null binder yields a null callback; a binder in the same process is
                        // used directly, and a remote one is wrapped in a proxy.
                        IBinder binder = data.readStrongBinder();
                        if (binder != null) {
                            IInterface local = binder.queryLocalInterface("com.vivo.fingerprintui.IUnlockCallback");
                            if (local instanceof UnlockCallback) {
                                unlockCallback = (UnlockCallback) local;
                            } else {
                                UnlockCallbackProxy proxy = new UnlockCallbackProxy();
                                unlockCallback = proxy;
                                proxy.remote = binder;
                            }
                        }
                        registerCallback(key, reason, immediately, promptOnFailure, unlockCallback);
                        reply.writeNoException();
                        return true;
                    }
                    case 5:
                        hide();
                        reply.writeNoException();
                        return true;
                    case 6:
                        setVisible(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 7: {
                        // On the wire, show comes before x and y, while showAt takes x, y and then
                        // show.
                        boolean show = data.readInt() != 0;
                        showAt(data.readInt(), data.readInt(), show);
                        reply.writeNoException();
                        return true;
                    }
                    case 8:
                        setTouchEnabled(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 9:
                        release();
                        reply.writeNoException();
                        return true;
                    case 10:
                        setMode(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 11:
                        dismiss();
                        reply.writeNoException();
                        return true;
                    case 12:
                        onInteractiveChanged(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 13:
                        setEnabled(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 14:
                        setDebug(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 15:
                        stop();
                        reply.writeNoException();
                        return true;
                    case 16:
                        reset();
                        reply.writeNoException();
                        return true;
                    case 17:
                        pause();
                        reply.writeNoException();
                        return true;
                    case 18:
                        cancel2();
                        reply.writeNoException();
                        return true;
                    case 19:
                        setAlwaysOn(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 20: {
                        FingerprintUiCallback uiCallback = null;
                        // Follows the same unwrap rule as transaction 4, and a null binder clears
                        // the listener in setListener.
                        IBinder binder2 = data.readStrongBinder();
                        if (binder2 != null) {
                            IInterface local = binder2.queryLocalInterface("com.vivo.fingerprintui.IFingerprintUiCallback");
                            if (local instanceof FingerprintUiCallback) {
                                uiCallback = (FingerprintUiCallback) local;
                            } else {
                                FingerprintUiCallbackProxy proxy = new FingerprintUiCallbackProxy();
                                uiCallback = proxy;
                                proxy.mRemote = binder2;
                            }
                        }
                        setListener(uiCallback);
                        reply.writeNoException();
                        return true;
                    }
                    case 21:
                        onFingerprintCanBeTouch(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
        }
    }

    static {
        INITIAL_MODE = 0;
    }
}
