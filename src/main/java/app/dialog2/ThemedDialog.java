/*
 * Builds a themed Android dialog that lays out its own panels and lets a bottom-aligned window be
 * dragged vertically, then flung away or bounced back on release. It also ties the dialog to its
 * owning activity's lifecycle. The constructor fits the context to the device and resolves a
 * theme, then creates three helpers: a DialogController for layout and content, a DialogReleaser
 * for activity tracking, and a DialogDismissTouchHandler for drag state. onCreate wires the panels
 * from controller state. onTouchEvent moves the window through the handler's fields across DOWN,
 * MOVE and UP or CANCEL. show first records the resting window y and the show time that the drag
 * depends on, then registers the dialog with the activity tracker.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VDialogButtonPanel;
import com.vivo.fingerprintui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.bounce.BounceConfig;
import app.anim.FlingAnimation;
import frame.FrameClock;
import app.dialog.DialogMessageHandler;
import app.density.SystemUtils;
import app.fingerprint.dialog.FrameCallbackTask;
import app.widget.ChildViewManager;
import app.layout.LayoutChangeListener;
import app.alert.AlertButtonListener;
import app.scrollhelper.ScrollBarHelper;
import app.color.DelegateAdapter;
import physics.AnimationScheduler;
import physics.SpringMotion;
import physics.SpringModel;
import app.util.FontWeightUtils;
import app.util.TorviRiaLog;
import app.util.ThemeResUtils;
import app.value.FloatHolder;
import slide.DismissHolder;
import scrollbar.FastScroller;

/**
 * A final dialog whose drag, cancel and dismiss behaviour is split between this class and its
 * touch handler; the flags below are mirrored into the handler by the setters.
 */
public final class ThemedDialog extends Dialog implements DialogInterface, ComponentCallbacks {
    public static final int MODE_NONE;
    /**
     * Final and assigned true in the constructor, so onTouchEvent always takes the drag path.
     */
    public final boolean slideToDismissEnabled;
    /**
     * Holds all drag state (touch positions, resting window y, animators). It is created in the
     * constructor and again in onTouchEvent if it is ever null.
     */
    public DialogDismissTouchHandler touchHandler;
    public final DialogController controller;
    public final DialogReleaser releaser;
    /**
     * Read together with canceledOnTouchOutside before onTouchEvent cancels on an outside touch;
     * setCancelable also copies it into the handler.
     */
    public boolean cancelable;
    /**
     * Final and always true, so dismiss is only blocked by the activity-state check there.
     */
    public final boolean dismissAllowed;
    public boolean canceledOnTouchOutside;

    static {
        MODE_NONE = 0;
    }

    @Override // android.content.ComponentCallbacks
    public final void onLowMemory() {
    }

    @Override // android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration configuration) {
    }

    public ThemedDialog(ContextThemeWrapper contextThemeWrapper, int i) {
        // The context is passed through ResMapManager for the current device type before the base
        // Dialog sees it; resolveTheme picks the theme id. getContext and getWindow used below are
        // only valid after this call.
        super(ResMapManager.byDeviceType(contextThemeWrapper).fitConfig(true), resolveTheme(contextThemeWrapper, i));
        this.slideToDismissEnabled = true;
        this.touchHandler = null;
        this.cancelable = true;
        this.canceledOnTouchOutside = true;
        this.dismissAllowed = true;
        // The releaser keeps a reference to this dialog; show later uses it to attach the dialog
        // to its activity or release it.
        this.releaser = new DialogReleaser(this);
        TorviRiaLog.debugTagged("VDialog", "version info = vdialog_ex_4.2.0.23");
        TorviRiaLog.debugTagged("VDialog", "context = " + contextThemeWrapper.toString());
        // The controller needs the window created by the base constructor and keeps this dialog as
        // its DialogInterface for setContentView in onCreate.
        this.controller = new DialogController(getContext(), getWindow(), this);
        // touchHandler was set to null a few lines above, so this branch always creates the
        // handler here.
        DialogDismissTouchHandler dialogDismissTouchHandler = this.touchHandler;
        if (dialogDismissTouchHandler == null) {
            this.touchHandler = new DialogDismissTouchHandler(getContext(), getWindow(), this);
        }
        DialogDismissTouchHandler handler = this.touchHandler;
        // Snapshot of the window attributes. mode holds the resting y that a released drag
        // compares against and bounces back to, and dimAmount is the starting dim. show refreshes
        // both, because attributes can change between construction and display.
        WindowManager.LayoutParams attributes = handler.window.getAttributes();
        handler.layoutParams = attributes;
        handler.mode = attributes.y;
        handler.dimAmount = attributes.dimAmount;
        // The cached Choreographer is what the bounce-back animation posts its frame callbacks to.
        if (handler.choreographer == null) {
            handler.choreographer = Choreographer.getInstance();
        }
        // The lifecycle object reaches the handler only through a WeakReference, so holding it
        // does not keep the handler alive.
        DialogMessageHandler weakRefTask = new DialogMessageHandler(2);
        weakRefTask.target = new WeakReference<>(handler);
        handler.lifecycle = weakRefTask;
    }

    // Without an explicit theme resource (no package byte), the dialog theme attribute is used.
    private static int resolveTheme(ContextThemeWrapper contextThemeWrapper, int theme) {
        // The top byte of a resource id is its package id; 0 means no real resource. For example,
        // 0 gives 0 and is replaced by the vDialogTheme attribute, while an id whose top byte is
        // 0x7f is returned unchanged.
        if ((theme >>> 24 & 0xff) < 1) {
            TypedValue typedValue = new TypedValue();
            contextThemeWrapper.getTheme().resolveAttribute(R.attr.vDialogTheme, typedValue, true);
            return typedValue.resourceId;
        }
        return theme;
    }

    @Override // android.app.Dialog
    public final void onStop() {
        super.onStop();
    }

    @Override // android.app.Dialog
    public final void onAttachedToWindow() {
        // The isAttached flag lets the handler know whether the window is on screen;
        // onDetachedFromWindow clears it again.
        super.onAttachedToWindow();
        DialogDismissTouchHandler dialogDismissTouchHandler = this.touchHandler;
        if (dialogDismissTouchHandler != null) {
            dialogDismissTouchHandler.isAttached = true;
        }
    }

    @Override // android.app.Dialog
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DialogDismissTouchHandler dialogDismissTouchHandler = this.touchHandler;
        if (dialogDismissTouchHandler != null) {
            dialogDismissTouchHandler.isAttached = false;
        }
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final DialogController dialogController = this.controller;
        Window window = dialogController.window;
        // The layout must be set first; every findViewById below depends on it.
        dialogController.dialogInterface.setContentView(dialogController.themeResId);
        Context context = dialogController.context;
        boolean staticFlag = DialogUtils.isVivo;
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        // Only when touch exploration is running does the window get the platform's default
        // popup-window title string, giving accessibility services a title to announce.
        if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            window.setTitle(context.getString(ThemeResUtils.getResourceId(context, "popup_window_default_title", "string", "android")));
        }
        // parentPanel must exist in the layout, because the lookups that follow are made on it
        // without a null check.
        View findViewById = window.findViewById(R.id.parentPanel);
        dialogController.topPanel = findViewById.findViewById(R.id.topPanel);
        dialogController.buttonPanelContainer = findViewById.findViewById(R.id.buttonPanel);
        dialogController.topScrollView = (VCustomScrollView) window.findViewById(R.id.scrollView);
        dialogController.bottomScrollView = (VCustomScrollView) window.findViewById(R.id.buttonScrollView);
        if (findViewById instanceof VCustomRoundRectLayout) {
            (dialogController.roundRectLayout = (VCustomRoundRectLayout) findViewById).setMaxFilletLevel(3);
        }
        View findViewById2 = findViewById.findViewById(R.id.topPanel);
        View findViewById3 = findViewById.findViewById(R.id.content);
        View findViewById4 = findViewById.findViewById(R.id.buttonPanel);
        ViewGroup viewGroup = (ViewGroup) findViewById.findViewById(R.id.customPanel);
        View view = dialogController.customView;
        if (view == null) {
            view = null;
        }
        // i is 1 when a custom view was supplied and 0 otherwise; it decides both the IME flag and
        // whether the custom panel is shown.
        int i = view != null ? 1 : 0;
        dialogController.hasEditText = i != 0 && DialogUtils.hasEditText(view);
        // FLAG_ALT_FOCUSABLE_IM (131072) is set only when the custom view has no EditText, so a
        // dialog that needs typing keeps normal soft-keyboard behaviour.
        if (!dialogController.hasEditText) {
            window.setFlags(131072, 131072);
        }
        if (i != 0) {
            FrameLayout frameLayout = (FrameLayout) window.findViewById(R.id.custom);
            // The custom view fills the frame (-1 is MATCH_PARENT in both directions).
            frameLayout.addView(view, new ViewGroup.LayoutParams(-1, -1));
            if (dialogController.customViewSet) {
                // With customViewSet the frame's padding is zeroed and its active padding mode is
                // turned off, so the custom view reaches the frame edges.
                frameLayout.setPadding(0, 0, 0, 0);
                ParserUtil.getOrCreateViewAttr(frameLayout).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
            }
        } else {
            // Without a custom view the whole custom panel is GONE (8); isCustomized below reads
            // that visibility.
            viewGroup.setVisibility(8);
        }
        View findViewById5 = viewGroup.findViewById(R.id.topPanel);
        View findViewById6 = viewGroup.findViewById(R.id.content);
        View findViewById7 = viewGroup.findViewById(R.id.buttonPanel);
        // Each pair, one view looked up inside the custom panel and one inside parentPanel, goes
        // through DialogController.attachView; the returned views are the panels configured for
        // the rest of onCreate.
        View topPanelView = DialogController.attachView(findViewById5, findViewById2);
        ViewGroup contentPanelView = DialogController.attachView(findViewById6, findViewById3);
        View buttonPanelView = DialogController.attachView(findViewById7, findViewById4);
        dialogController.messageView = (TextView) contentPanelView.findViewById(android.R.id.message);
        if (dialogController.messageView != null) {
            // With no message, the message view is removed and the content panel hidden, so an
            // empty text area takes no space.
            if (dialogController.message != null) {
                dialogController.messageView.setText(dialogController.message);
            } else {
                dialogController.messageView.setVisibility(8);
                contentPanelView.removeView(dialogController.messageView);
                contentPanelView.setVisibility(8);
            }
        }
        dialogController.buttonPanel = (VDialogButtonPanel) buttonPanelView.findViewById(R.id.buttonGroup);
        dialogController.positiveButton = (VButton) buttonPanelView.findViewById(android.R.id.button1);
        ImageButton imageButton = (ImageButton) buttonPanelView.findViewById(R.id.closeButton);
        // All three buttons share the controller's AlertButtonListener.
        View positiveButton = dialogController.positiveButton;
        AlertButtonListener listener = dialogController.handler;
        positiveButton.setOnClickListener(listener);
        // i2 is a bitmask of visible buttons: 1 positive, 2 negative, 4 neutral. For example, only
        // neutral text gives i2 = 4 and the panel stays; 0 hides the button panel at the end.
        int i2;
        if (TextUtils.isEmpty(null)) {
            dialogController.positiveButton.setVisibility(8);
            i2 = 0;
        } else {
            dialogController.positiveButton.setText(null);
            dialogController.positiveButton.setVisibility(0);
            i2 = 1;
        }
        dialogController.negativeButton = (VButton) buttonPanelView.findViewById(android.R.id.button2);
        dialogController.negativeButton.setOnClickListener(listener);
        if (TextUtils.isEmpty(null)) {
            dialogController.negativeButton.setVisibility(8);
        } else {
            dialogController.negativeButton.setText(null);
            dialogController.negativeButton.setVisibility(0);
            i2 |= 2;
        }
        dialogController.neutralButton = (VButton) buttonPanelView.findViewById(android.R.id.button3);
        dialogController.neutralButton.setOnClickListener(listener);
        // The neutral button's label comes from the controller's items text; it is shown only when
        // that text is non-empty.
        if (TextUtils.isEmpty(dialogController.items)) {
            dialogController.neutralButton.setVisibility(8);
        } else {
            dialogController.neutralButton.setText(dialogController.items);
            dialogController.neutralButton.setVisibility(0);
            i2 |= 4;
        }
        // When all three buttons are visible on a flip display, each gets a 40 dp minimum height
        // unless its draw type is 2.
        if (dialogController.positiveButton.getVisibility() == 0 && dialogController.neutralButton.getVisibility() == 0 && dialogController.negativeButton.getVisibility() == 0 && DialogUtils.isFlipDisplay(context)) {
            if (dialogController.positiveButton.getDrawType() != 2) {
                dialogController.positiveButton.setMinHeight(SystemUtils.dpToPx(40.0f));
            }
            if (dialogController.neutralButton.getDrawType() != 2) {
                dialogController.neutralButton.setMinHeight(SystemUtils.dpToPx(40.0f));
            }
            if (dialogController.negativeButton.getDrawType() != 2) {
                dialogController.negativeButton.setMinHeight(SystemUtils.dpToPx(40.0f));
            }
        }
        if (i2 == 0) {
            buttonPanelView.setVisibility(8);
        }
        dialogController.titleView = (TextView) window.findViewById(R.id.alertTitle);
        dialogController.icon = (ImageView) window.findViewById(android.R.id.icon);
        dialogController.summaryView = (TextView) window.findViewById(R.id.summaryText);
        boolean hasTitle = !TextUtils.isEmpty(dialogController.title);
        boolean hasSummary = !TextUtils.isEmpty(null);
        // The title panel is hidden when there is no title or titles are disabled. The icon view
        // is always hidden, and the title takes over its padding.
        // hasNoTitle holds the theme's showTitle attribute (DialogAttrs index 105), true unless
        // the theme turns titles off.
        if (!hasTitle || !dialogController.hasNoTitle) {
            topPanelView.setVisibility(8);
        } else {
            if (hasTitle) {
                dialogController.titleView.setText(dialogController.title);
                FontWeightUtils.setTypeFaceStyle(dialogController.titleView, 75);
            } else {
                dialogController.titleView.setVisibility(8);
            }
            if (hasSummary) {
                dialogController.summaryView.setText(null);
                dialogController.summaryView.setVisibility(0);
            } else {
                dialogController.summaryView.setVisibility(8);
            }
            ParserUtil.getOrCreateViewAttr(dialogController.titleView).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
            dialogController.titleView.setPadding(dialogController.icon.getPaddingLeft(), dialogController.icon.getPaddingTop(), dialogController.icon.getPaddingRight(), dialogController.icon.getPaddingBottom());
            if (hasSummary) {
                FontWeightUtils.setTypeFaceStyle(dialogController.summaryView, 55);
            }
            dialogController.icon.setVisibility(8);
        }
        // These flags record the final panel visibility after all the hiding above, for later
        // layout code to read through the controller.
        dialogController.isCustomized = viewGroup.getVisibility() != 8;
        contentPanelView.getVisibility();
        dialogController.hasTitlePanel = topPanelView != null && topPanelView.getVisibility() != 8;
        dialogController.hasButtonBar = buttonPanelView.getVisibility() != 8;
        // With no title panel but a custom panel, the content is padded differently: the scroll
        // view gets a top padding and a lone message text is centred.
        if (!dialogController.hasTitlePanel && dialogController.isCustomized) {
            View findViewById8 = viewGroup.findViewById(R.id.contentWrapPadded);
            // Only a wrapper with exactly one child is adjusted; the message is looked up by three
            // ids in turn and the first match is used.
            if ((findViewById8 instanceof LinearLayout) && ((LinearLayout) findViewById8).getChildCount() == 1) {
                View findViewById9 = findViewById8.findViewById(R.id.message_basic);
                if (findViewById9 == null) {
                    findViewById9 = findViewById8.findViewById(R.id.message_with_button);
                }
                if (findViewById9 == null) {
                    findViewById9 = findViewById8.findViewById(R.id.message_with_more_button);
                }
                if (findViewById9 instanceof TextView) {
                    TextView textView = (TextView) findViewById9;
                    // Top and bottom padding resource ids come from styleable indices 78 and 56 of
                    // the multi-choice popup style, falling back to the named dimens; the
                    // TypedArray must be recycled after reading.
                    TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, DialogAttrs.STYLEABLE, 0, R.style.Vigour_View_PopupDialog_MultiChoice);
                    int resourceId = obtainStyledAttributes.getResourceId(78, R.dimen.torviria_dialog_listview_padding_top_rom14_0);
                    int resourceId2 = obtainStyledAttributes.getResourceId(56, R.dimen.torviria_dialog_listview_padding_bottom_rom14_0);
                    obtainStyledAttributes.recycle();
                    // 4 is TEXT_ALIGNMENT_CENTER.
                    textView.setTextAlignment(4);
                    ParserUtil.setViewPadding(textView, 0, resourceId, 0, resourceId2);
                }
            }
            ParserUtil.setViewPadding(window.findViewById(R.id.scrollView), 0, R.dimen.torviria_dialog_top_panel_padding_top_rom14_5, 0, 0);
        }
        if (dialogController.hasTitlePanel && topPanelView != null) {
            View titleView = dialogController.titleView;
            if (titleView != null && titleView.getVisibility() == 8) {
                View summaryView = dialogController.summaryView;
                if (summaryView != null && summaryView.getVisibility() == 8) {
                    DialogUtils.isLandscape(context);
                }
            }
        }
        dialogController.topDivider = window.findViewById(R.id.scrollViewDivider);
        dialogController.bottomDivider = window.findViewById(R.id.buttonScrollViewDivider);
        // This padding, with a separate landscape value, becomes the button scroller's fast-scroll
        // top and bottom padding further down.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_button_scroll_padding);
        if (DialogUtils.isLandscape(context)) {
            dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_button_scroll_padding_landscape);
        }
        // Only the content scroll view is marked as scrollable; the button scroll view is not.
        dialogController.bottomScrollView.setSupportScrollable(false);
        dialogController.topScrollView.setSupportScrollable(true);
        dialogController.roundRectLayout.addOnLayoutChangeListener(new LayoutChangeListener(1, dialogController));
        VCustomScrollView contentScrollView = dialogController.topScrollView;
        if (contentScrollView != null) {
            ScrollBarHelper scrollBarHelper = contentScrollView.scrollHelper;
            if (scrollBarHelper != null) {
                FastScroller fastScroller = (FastScroller) scrollBarHelper.fastScroller;
                if (fastScroller != null) {
                    // The content scroller's fast scroller gets no extra top or bottom padding,
                    // unlike the button scroller below.
                    fastScroller.topPadding = 0;
                    fastScroller.bottomPadding = 0;
                }
            }
            // Both scroll views report changes in their scrollable state to the controller through
            // these listeners.
            contentScrollView.setOnScrollableChangeListener(new DelegateAdapter(dialogController));
        }
        VCustomScrollView buttonScrollView = dialogController.bottomScrollView;
        if (buttonScrollView != null) {
            ScrollBarHelper scrollBarHelper = buttonScrollView.scrollHelper;
            if (scrollBarHelper != null) {
                FastScroller fastScroller = (FastScroller) scrollBarHelper.fastScroller;
                if (fastScroller != null) {
                    fastScroller.topPadding = dimensionPixelSize;
                    fastScroller.bottomPadding = dimensionPixelSize;
                }
            }
            buttonScrollView.setOnScrollableChangeListener(new ScrollableListener(dialogController));
        }
        View customView = dialogController.customView;
        // A list-mode custom view in portrait forces the button panel into vertical mode. If the
        // panel is still horizontal (orientation 0), the buttons are measured again at the current
        // width before the layout request.
        if (customView != null && customView.findViewById(R.id.listMode) != null && !DialogUtils.isLandscape(context)) {
            VDialogButtonPanel buttonPanel = dialogController.buttonPanel;
            if (!buttonPanel.verticalMode) {
                buttonPanel.verticalMode = true;
                if (buttonPanel.getOrientation() == 0) {
                    buttonPanel.measureButtons(buttonPanel.getWidth(), true);
                }
                buttonPanel.requestLayout();
            }
        }
        // Edit-text dialogs on non-tablet, non-flip devices with a merged ROM version of 13 or
        // more get the edit-text window animation. The return skips the list-mode animation below.
        if (dialogController.hasEditText && !SystemUtils.isDeviceType("tablet") && !DialogUtils.isFlipDisplay(getContext()) && SystemUtils.getMergedRomVersion(getContext()) >= 13.0f) {
            getWindow().setWindowAnimations(R.style.Animation_DialogRootView_Edittext);
            return;
        }
        View view2 = dialogController.customView;
        if (view2 != null && view2.findViewById(R.id.listMode) != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Only a list-mode dialog whose gravity is 17 (CENTER) gets the full-dialog animation;
            // any other gravity keeps the theme's animation.
            if (attributes != null && attributes.gravity == 17) {
                getWindow().setWindowAnimations(R.style.Animation_FullDialogRootView);
            }
        }
    }

    @Override // android.app.Dialog
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // z ends up as whether the touch handler consumed the gesture; if it did, the
        // outside-touch cancel at the end is skipped.
        boolean z;
        if (this.slideToDismissEnabled) {
            if (this.touchHandler == null) {
                this.touchHandler = new DialogDismissTouchHandler(getContext(), getWindow(), this);
            }
            DialogDismissTouchHandler handler = this.touchHandler;
            Window window = handler.window;
            Context context = handler.context;
            // On each ACTION_DOWN (0) the height cap is refreshed as the screen height minus 50
            // dp. For example, if 50 dp is 150 px, a 2400 px screen gives 2250.
            if (motionEvent.getAction() == 0 && context != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService("window");
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                handler.maxWindowHeight = metrics.heightPixels - SystemUtils.dpToPx(50.0f);
            }
            if (handler.choreographer == null) {
                handler.choreographer = Choreographer.getInstance();
            }
            // Sliding starts only on a touch inside a bottom-aligned window while the IME is hidden.
            if (context != null && window != null && motionEvent.getAction() == 0 && !handler.isOutsideTouch(context, motionEvent)
                    && window.getAttributes().gravity == 80 && (window.getDecorView().getRootWindowInsets() == null
                    || !window.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.ime()))) {
                // Multi-window is detected by searching the configuration's string form.
                boolean multiWindow = context.getResources().getConfiguration().toString().contains("multi-window");
                int gestureNavigation = 1;
                int taskBarShown;
                try {
                    // Defaults are gesture navigation on (1) and task bar hidden (0); if reading
                    // fails, taskBarShown falls back to 0 and gestureNavigation keeps whatever
                    // value it already holds.
                    gestureNavigation = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 1);
                    taskBarShown = Settings.Secure.getInt(context.getContentResolver(), "pref_task_bar_show_for_others", 0);
                } catch (Exception e) {
                    TorviRiaLog.error("VDialog/VDialogSlideHelper", "error = " + e.toString(), e);
                    taskBarShown = 0;
                }
                // Dragging is allowed outside multi-window, or in multi-window only with gesture
                // navigation on and the task bar not shown. For example, multi-window with
                // gestureNavigation 0 never drags.
                if (!multiWindow || gestureNavigation != 0 && taskBarShown != 1) {
                    handler.dragging = true;
                }
            }
            // Breaking out of this block skips only the drag handling; the consumed check after it
            // still runs.
            touchHandling: {
                if (handler.dragging) {
                    // Actions are 0 DOWN (handled in the final else), 2 MOVE, and 1 UP or 3
                    // CANCEL, which both fall through to the release code; any other action is
                    // ignored.
                    int action = motionEvent.getAction();
                    if (action != 0) {
                        if (action != 1) {
                            if (action == 2) {
                                VelocityTracker tracker = handler.velocityTracker;
                                if (tracker != null) {
                                    tracker.addMovement(motionEvent);
                                    // Velocity is in pixels per second, capped at 1500.
                                    handler.velocityTracker.computeCurrentVelocity(1000, 1500.0f);
                                }
                                float totalDy = motionEvent.getRawY() - handler.downY;
                                // An upward drag is ignored while the window is taller than the
                                // cap measured on DOWN.
                                if (totalDy < 0.0f && handler.maxWindowHeight > 0 && window.getDecorView().getHeight() > handler.maxWindowHeight) {
                                    break touchHandling;
                                }
                                // stepDy is measured from lastY, which is only moved in some cases
                                // below, so several small steps can add up before they take
                                // effect.
                                float stepDy = motionEvent.getRawY() - handler.lastY;
                                // Setting this on the first MOVE makes onTouchEvent report the
                                // gesture as handled through to UP or CANCEL.
                                handler.consumed = true;
                                if (totalDy < -10.0f) {
                                    handler.movedUp = true;
                                }
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                // With bottom gravity, a larger y lifts the window, so upward
                                // finger motion (negative stepDy) becomes a positive delta. For
                                // example, offset 175 and stepDy -20 give 0.3 × 0.5 × -20 = -3, so
                                // delta = 3; from 350 px onward the window stops rising.
                                float offset = window.getAttributes().y - handler.startWindowY;
                                float resisted;
                                if (offset == 0.0f) {
                                    resisted = 0.3f * stepDy;
                                } else {
                                    // Upward movement gets weaker the further the window has already moved.
                                    float abs = Math.abs(offset);
                                    float limit = 350;
                                    resisted = abs < limit ? 0.3f * ((1.0f - Math.abs(offset) / limit) * stepDy) : 0.0f;
                                }
                                // The cast applies before the negation and truncates toward zero,
                                // so -2.7 becomes a delta of 2.
                                int delta = (int) resisted * -1;
                                int y = attributes.y;
                                int newY = y + delta;
                                int startY = handler.startWindowY;
                                // Above the start position only the resisted value is applied.
                                // Below it, the window follows the finger one to one, but only
                                // once canDrag is set; otherwise it is held at the start.
                                if (newY > startY) {
                                    attributes.y = newY;
                                } else if (handler.canDrag) {
                                    // After any upward movement the window moves relative to its
                                    // current y; otherwise it is placed from the start by the
                                    // total drag.
                                    if (handler.movedUp) {
                                        attributes.y = (int) (y - stepDy);
                                    } else {
                                        attributes.y = (int) (startY - totalDy);
                                    }
                                    handler.lastY = motionEvent.getRawY();
                                    // FLAG_LAYOUT_NO_LIMITS (512) lets the window be pushed past
                                    // the bottom screen edge.
                                    window.setFlags(512, 512);
                                } else {
                                    attributes.y = startY;
                                }
                                window.setAttributes(attributes);
                                // lastY moves only when the window actually rose and the step was
                                // either downward or more than 3.5 px upward; smaller upward steps
                                // keep adding up against the old lastY.
                                if (delta != 0 && (stepDy < -3.5f || stepDy > 0.0f)) {
                                    handler.lastY = motionEvent.getRawY();
                                }
                                break touchHandling;
                            }
                            if (action != 3) {
                                break touchHandling;
                            }
                        }
                        handler.downY = 0.0f;
                        int y = window.getAttributes().y;
                        if (TorviRiaLog.DEBUG_ENABLED) {
                            TorviRiaLog.debugTagged("VDialog/VDialogSlideHelper",
                                    "onBackDownAnimator windowFrom: " + y + " windowTo:" + handler.mode);
                        }
                        // mode is the resting y recorded at construction or show time.
                        int originalY = handler.mode;
                        if (y != originalY) {
                            // A drop of more than 200 px below rest, released inside the window,
                            // with both cancel flags set, flings the dialog away. For example,
                            // rest 0 and y -250 dismisses, while y -150 bounces back.
                            if (y - originalY < -200 && !handler.isOutsideTouch(context, motionEvent) && handler.canceledOnTouchOutside && handler.cancelable) {
                                // Pulled far enough: fling the window off the bottom of the screen.
                                handler.velocity = 0;
                                VelocityTracker tracker = handler.velocityTracker;
                                if (tracker != null) {
                                    // Without a tracker the velocity stays 0; below, speeds up to
                                    // 150 px/s are treated as 0.
                                    handler.velocity = (int) Math.abs(tracker.getYVelocity());
                                }
                                int velocity = handler.velocity;
                                if (velocity <= 150) {
                                    velocity = 0;
                                }
                                handler.velocity = velocity;
                                // Both values soften as velocity grows toward 15000. At the 1500
                                // px/s cap this gives stiffness 300 - 5 = 295 and damping 0.95 -
                                // 0.015 = 0.935.
                                float stiffness = 300.0f - Math.abs(velocity) * 1.0f / 15000.0f * 50.0f;
                                float dampingRatio = 0.95f - Math.abs(handler.velocity) * 1.0f / 15000.0f * 0.15f;
                                if (stiffness < 160.0f && dampingRatio < 0.5) {
                                    stiffness = 163.0f;
                                    dampingRatio = 0.54f;
                                }
                                float dimAmount = window.getAttributes().dimAmount;
                                // The target puts the window 400 px beyond its own height below
                                // the screen. For example, an 800 px decor gives -1200.
                                int targetY = (window.getDecorView().getHeight() + 400) * -1;
                                float target = targetY;
                                FloatHolder floatHolder = new FloatHolder();
                                floatHolder.value = target;
                                SpringMotion animator = new SpringMotion(floatHolder);
                                // The spring starts from the current window y with the release
                                // velocity, and its natural frequency is the square root of the
                                // stiffness.
                                animator.value = y;
                                animator.valueInitialized = true;
                                SpringModel springParams = new SpringModel(target);
                                if (dampingRatio < 0.0f) {
                                    throw new IllegalArgumentException("Damping ratio must be non-negative");
                                }
                                springParams.dampingRatio = dampingRatio;
                                springParams.initialized = false;
                                if (stiffness <= 0.0f) {
                                    throw new IllegalArgumentException("Spring stiffness constant must be positive.");
                                }
                                springParams.naturalFrequency = Math.sqrt(stiffness);
                                springParams.initialized = false;
                                animator.spring = springParams;
                                animator.velocity = handler.velocity;
                                // The update listener gets the saved dim amount and the start and
                                // target y; the DismissHolder end listener gets the handler.
                                SlideUpdateListener updateListener = new SlideUpdateListener(handler, dimAmount, y, targetY);
                                // Listeners may only be added before the animation runs; the
                                // contains checks skip duplicates.
                                if (animator.running) {
                                    throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
                                }
                                ArrayList updateListeners = animator.updateListeners;
                                if (!updateListeners.contains(updateListener)) {
                                    updateListeners.add(updateListener);
                                }
                                DismissHolder endListener = new DismissHolder(handler);
                                ArrayList endListeners = animator.endListeners;
                                if (!endListeners.contains(endListener)) {
                                    endListeners.add(endListener);
                                }
                                SpringModel spring = animator.spring;
                                if (spring == null) {
                                    throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final position or a spring force needs to be set.");
                                }
                                double finalPosition = (float) spring.finalPosition;
                                if (finalPosition > Float.MAX_VALUE) {
                                    throw new UnsupportedOperationException("Final position of the spring cannot be greater than the max value.");
                                }
                                if (finalPosition < -3.4028235E38f) {
                                    throw new UnsupportedOperationException("Final position of the spring cannot be less than the min value.");
                                }
                                // The value threshold is 0.75 × minVisibleChange, and the velocity
                                // threshold is 62.5 times that.
                                spring.velocityThreshold = (spring.valueThreshold = Math.abs((double) (animator.minVisibleChange * 0.75f))) * 62.5;
                                // The spring must start on the main thread.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    throw new AndroidRuntimeException("Animations may only be started on the main thread");
                                }
                                boolean running = animator.running;
                                if (!running) {
                                    animator.running = true;
                                    if (!animator.valueInitialized) {
                                        animator.value = animator.property.target.value;
                                    }
                                    float startValue = animator.value;
                                    if (startValue > Float.MAX_VALUE || startValue < -3.4028235E38f) {
                                        throw new IllegalArgumentException("Starting value need to be in between min value and max value");
                                    }
                                    // Each thread has one scheduler. Its first animation posts a
                                    // Choreographer frame callback, and later ones just join its
                                    // list.
                                    ThreadLocal instances = AnimationScheduler.threadInstance;
                                    if (instances.get() == null) {
                                        instances.set(new AnimationScheduler());
                                    }
                                    AnimationScheduler scheduler = (AnimationScheduler) instances.get();
                                    ArrayList animations = scheduler.springs;
                                    if (animations.size() == 0) {
                                        if (scheduler.frameHelper == null) {
                                            FrameClock frameClock = scheduler.choreographer;
                                            scheduler.frameHelper = new ChildViewManager(frameClock);
                                        }
                                        ChildViewManager poster = scheduler.frameHelper;
                                        ((Choreographer) poster.helper).postFrameCallback((FrameCallbackTask) poster.extra);
                                    }
                                    if (!animations.contains(animator)) {
                                        animations.add(animator);
                                    }
                                }
                                handler.downTime = System.currentTimeMillis();
                            } else {
                                // Not pulled far enough: bounce back to the original position.
                                float from = y;
                                float to = handler.mode;
                                FlingAnimation current = handler.animator;
                                // A new bounce starts only if none is running; it goes from the
                                // current y back to the resting y with zero velocity. The
                                // dismissRunnable posted to the Choreographer drives it frame by
                                // frame.
                                if (current == null || current.isAtRest()) {
                                    FlingAnimation bounceSpring = new FlingAnimation();
                                    handler.animator = bounceSpring;
                                    bounceSpring.config = new BounceConfig(300.0, 120.0);
                                    bounceSpring.setCurrentValue(from);
                                    handler.animator.setEndValue(to);
                                    handler.animator.setVelocity(0.0);
                                    handler.downTime = System.currentTimeMillis();
                                    handler.choreographer.postFrameCallback(handler.dismissRunnable);
                                }
                            }
                        }
                        // Every UP or CANCEL during a drag ends the drag and recycles the tracker,
                        // whichever branch ran.
                        handler.dragging = false;
                        VelocityTracker tracker = handler.velocityTracker;
                        if (tracker != null) {
                            tracker.recycle();
                        }
                    } else {
                        motionEvent.getRawX();
                        // DOWN records the finger and window start points that MOVE measures from,
                        // stops any running bounce and starts a new velocity tracker.
                        handler.downY = motionEvent.getRawY();
                        int windowX = window.getAttributes().x;
                        handler.startWindowY = window.getAttributes().y;
                        motionEvent.getRawX();
                        handler.lastY = motionEvent.getRawY();
                        handler.movedUp = false;
                        FlingAnimation bounceSpring = handler.animator;
                        if (bounceSpring != null && !bounceSpring.isAtRest()) {
                            handler.animator.setAtRest();
                        }
                        handler.velocityTracker = VelocityTracker.obtain();
                        // Moving the window below its start is enabled only for touches more than
                        // 600 ms after show; the upward movement is not gated by this.
                        if (System.currentTimeMillis() - handler.showTime > 600L) {
                            handler.canDrag = true;
                        }
                    }
                }
            }
            DialogDismissTouchHandler dialogDismissTouchHandler2 = this.touchHandler;
            // The consumed value is returned for this event but cleared on UP or CANCEL, so the
            // next gesture starts unconsumed.
            z = dialogDismissTouchHandler2.consumed;
            if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                dialogDismissTouchHandler2.consumed = false;
            }
        } else {
            z = false;
        }
        if (z) {
            return true;
        }
        // A touch that was not consumed cancels the dialog when it lands outside the window, the
        // dialog is showing, and both cancel flags allow it.
        if (this.cancelable && isShowing() && this.canceledOnTouchOutside && this.touchHandler.isOutsideTouch(getContext(), motionEvent)) {
            cancel();
            return true;
        }
        return false;
    }

    @Override // android.app.Dialog
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Any exception thrown during dispatch is caught and reported as not handled instead of
        // propagating.
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception unused) {
            return false;
        }
    }

    @Override // android.app.Dialog
    public final void show() {
        // The resting y, dim amount and show time are refreshed before the window appears; the
        // drag code compares against the first two, and the 600 ms gate uses the show time.
        DialogDismissTouchHandler dialogDismissTouchHandler = this.touchHandler;
        if (dialogDismissTouchHandler != null) {
            Window window = dialogDismissTouchHandler.window;
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                dialogDismissTouchHandler.layoutParams = attributes;
                dialogDismissTouchHandler.mode = attributes.y;
                dialogDismissTouchHandler.dimAmount = attributes.dimAmount;
            }
            dialogDismissTouchHandler.showTime = System.currentTimeMillis();
        }
        super.show();
        boolean staticFlag = DialogUtils.isVivo;
        DialogReleaser dialogReleaser = this.releaser;
        // The owner activity is taken first, then the context if it is an Activity, then a search
        // through ContextWrapper layers with a visited set.
        Dialog dialog = dialogReleaser.dialog;
        Activity targetActivity = dialog.getOwnerActivity();
        if (targetActivity == null) {
            Context context = dialog.getContext();
            if (context instanceof Activity) {
                targetActivity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                targetActivity = DialogReleaser.findActivity((ContextWrapper) context, new HashSet<>());
            } else {
                targetActivity = null;
            }
        }
        if (targetActivity != null) {
            if (!targetActivity.isFinishing() && !targetActivity.isDestroyed()) {
                // One tracker per activity is stored as a tag on its decor view, and it is
                // registered for lifecycle callbacks only when first created; every shown dialog
                // adds its DialogRef to it.
                Object tag = targetActivity.getWindow().getDecorView().getTag(R.id.vigour_dialog);
                ActivityLifecycleTracker tracker;
                if (!(tag instanceof ActivityLifecycleTracker)) {
                    tracker = new ActivityLifecycleTracker();
                    targetActivity.getWindow().getDecorView().setTag(R.id.vigour_dialog, tracker);
                    targetActivity.registerActivityLifecycleCallbacks(tracker);
                } else {
                    tracker = (ActivityLifecycleTracker) tag;
                }
                DialogRef dialogRef = dialogReleaser.callback;
                tracker.dialogRefs.add(dialogRef);
            } else {
                // If the activity is already finishing or destroyed, the dialog is released
                // straight away instead of being tracked.
                dialogReleaser.release();
            }
        }
        TorviRiaLog.debugTagged("VDialog", "show dialog = " + hashCode() + ", windowAttributes = " + getWindow().getAttributes().toString());
    }

    @Override // android.app.Dialog
    public final void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        DialogController dialogController = this.controller;
        // The title is stored so onCreate can apply it; if the title view already exists it is
        // updated at once.
        dialogController.title = charSequence;
        TextView titleView = dialogController.titleView;
        if (titleView != null) {
            titleView.setText(charSequence);
        }
    }

    @Override // android.app.Dialog
    public final void setCancelable(boolean z) {
        // The value is copied into the handler, which checks it before a drag can fling the dialog
        // away.
        this.cancelable = z;
        super.setCancelable(z);
        DialogDismissTouchHandler dialogDismissTouchHandler = this.touchHandler;
        if (dialogDismissTouchHandler != null) {
            dialogDismissTouchHandler.cancelable = z;
        }
    }

    @Override // android.app.Dialog
    public final void setCanceledOnTouchOutside(boolean z) {
        this.canceledOnTouchOutside = z;
        super.setCanceledOnTouchOutside(z);
        if (this.touchHandler != null) {
            // Turning outside cancel on also turns cancelable on, but only when a touch handler
            // exists.
            if (z && !this.cancelable) {
                setCancelable(true);
            }
            this.touchHandler.canceledOnTouchOutside = z;
        }
    }

    @Override // android.app.Dialog
    public final void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        HashMap hashMap = DialogReleaser.fieldCache;
        // Non-null listeners are wrapped in ListenerWrapper before reaching the base Dialog; null
        // passes through and clears the listener. The two setters below do the same.
        if (onCancelListener != null) {
            onCancelListener = new ListenerWrapper(onCancelListener);
        }
        super.setOnCancelListener(onCancelListener);
    }

    @Override // android.app.Dialog
    public final void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        HashMap hashMap = DialogReleaser.fieldCache;
        if (onDismissListener != null) {
            onDismissListener = new ListenerWrapper(onDismissListener);
        }
        super.setOnDismissListener(onDismissListener);
    }

    @Override // android.app.Dialog
    public final void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        HashMap hashMap = DialogReleaser.fieldCache;
        if (onShowListener != null) {
            onShowListener = new ListenerWrapper(onShowListener);
        }
        super.setOnShowListener(onShowListener);
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public final void dismiss() {
        // If the context is an Activity that is finishing or destroyed, dismiss does nothing, not
        // even the log line.
        if (!(getContext() instanceof Activity) || (!((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed())) {
            if (this.dismissAllowed) {
                super.dismiss();
            }
            TorviRiaLog.debugTagged("VDialog", "dismiss dialog = " + hashCode());
        }
    }
}
