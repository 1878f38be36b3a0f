/*
 * Drives a GL-rendered fingerprint button overlay: it inflates a GLRootView into a ViewStub and
 * makes contentPane its content, and then animates, sizes and positions the ButtonView children of
 * that pane. Touches from outside are scaled by coordinateMapper, shifted into window space and
 * dispatched to the root view as synthetic MotionEvents. Visibility runs either animated through
 * playAlphaAnimation, or instantly through setVisibleWithoutAnim and stopAnimation. The shared
 * config IconState decides whether buttons end up visible. onViewCreated must run before any
 * method that dispatches touches, because rootView is null until then.
 */
package app.fingerprint.dialog;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import animation.Keyframe;
import com.vivo.fingerprint.support.glrenderer.ui.GLRootView;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.R;
import com.vivo.fingerprintui.util.DisplayHelper;
import app.animation.drawable.BaseDrawable;
import app.animation.drawable.FrameAnimationDrawable;
import app.view.ViewNode;
import ui.layer.ButtonView;
import ui.layer.LayerView;
import ui.layer.TweenState;
import ui.layer.TexturedView;
import orientation.RotationSource;
import app.resources.ButtonInfo;
import app.resources.DimensionValue;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public final class FingerprintOverlay extends BaseAnimView {

    /**
     * Converts logical dimensions and touch coordinates into physical pixels for sizing,
     * positioning and touch mapping.
     */
    public final UltrasonicScaler coordinateMapper;
    public final LayerView contentPane;
    /**
     * Null until onViewCreated inflates the stub; releaseContent and onConfigChanged check for
     * that, while dispatchTouch does not.
     */
    public GLRootView rootView;
    /**
     * Physical portrait-order dimensions; positionButton swaps them in landscape unless keepAxes
     * is set.
     */
    public int screenWidth;
    public int screenHeight;
    public boolean keepAxes;
    public final RotationSource orientationSource;
    /**
     * Reused output buffer for getLocationOnScreen, so each touch mapping avoids a new array.
     */
    public final int[] locationOnScreen = new int[2];
    public FingerprintDialog callback;
    public String primaryName;
    public String secondaryName;
    public String currentName = "";
    public int lastAction;
    public boolean attached;
    public int lastRotation;
    public boolean pending;

    public FingerprintOverlay(Context context, int physicalWidth, int physicalHeight, UltrasonicScaler scaler, IconState iconState, boolean option) {
        super(context, iconState, false);
        screenWidth = physicalWidth;
        screenHeight = physicalHeight;
        coordinateMapper = scaler;
        LayerView layerView = new LayerView();
        // All four corner radii are zero, so the content pane has square corners.
        float[] corners = new float[4];
        corners[2] = 0.0f;
        corners[3] = 0.0f;
        corners[0] = 0.0f;
        corners[1] = 0.0f;
        layerView.cornerRadii = corners;
        contentPane = layerView;
        keepAxes = option;
        Context destination = this.context;
        RotationSource rotationSource = new RotationSource();
        rotationSource.context = destination;
        orientationSource = rotationSource;
    }

    @Override
    public final void releaseContent() {
        // Before the root view exists there is nothing to redraw, so the call does nothing.
        GLRootView mRootView = rootView;
        if (mRootView != null) {
            mRootView.requestRender();
        }
    }

    /**
     * Returns true only for exactly "large", "medium", "small" or "dual"; TextUtils.equals also
     * makes a null argument give false rather than throw.
     */
    public static boolean isSizeName(String str) {
        if (!TextUtils.equals("large", str) && !TextUtils.equals("medium", str) && !TextUtils.equals("small", str) && !TextUtils.equals("dual", str)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a MotionEvent with down time equal to event time, using touchArea and touchRegion as
     * x and y, and recycles it after dispatch so the pooled event is returned.
     */
    public final void dispatchTouch(int type, int touchArea, int touchRegion) {
        long eventTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(eventTime, eventTime, type, touchArea, touchRegion, 0);
        rootView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Override
    public final void reset() {
        // Action 3 is MotionEvent.ACTION_CANCEL, so any gesture in progress on the root view is
        // aborted before the children are torn down.
        dispatchTouch(3, 0, 0);
        ViewNode btnGroup = contentPane;
        if (btnGroup.children != null) {
            int childCount = btnGroup.children.size();
            int i = 0;
            while (i < childCount) {
                ViewNode child = btnGroup.children.get(i);
                // Only the focused child gets a cancel through the group, and it gets it before
                // release, while it is still attached and can react to it.
                if (btnGroup.focused == child) {
                    long eventTime = SystemClock.uptimeMillis();
                    MotionEvent event = MotionEvent.obtain(eventTime, eventTime, 3, 0.0f, 0.0f, 0);
                    btnGroup.dispatchEvent(event);
                    event.recycle();
                }
                child.release();
                // Each child is detached one by one, and the list is cleared only after the loop,
                // so the size captured in childCount stays valid during iteration.
                child.parent = null;
                i = i + 1;
            }
            btnGroup.children.clear();
        }
        super.reset();
    }

    @Override
    public final void onViewCreated(ViewGroup container) {
        ViewStub vs = (ViewStub) container.findViewById(R.id.ultrasonic_overlay);
        GLRootView rootView1 = (GLRootView) vs.inflate();
        rootView = rootView1;
        // 0 is View.VISIBLE; the stub's inflated view is shown at once.
        rootView1.setVisibility(0);
        rootView.setOrientationSource(orientationSource);
        rootView.setContentPane(contentPane);
        rootView.setTrustedOverlay(true);
    }

    @Override
    public final void updateFullScreen(boolean fullScreen) {
    }

    @Override
    public final void onStart() {
        // Starting sends a cancel so no stale gesture state carries over into a new session.
        dispatchTouch(3, 0, 0);
    }

    /**
     * The visibility argument only picks the fade direction; the visible state each button settles
     * in comes from config.visible.
     */
    public final void playAlphaAnimation(float alpha, int duration, boolean visibility) {
        BaseAnimView.logInfo("playAlphaAnimation(show:%b, duration:%d)", visibility, duration);
        ViewNode buttonGroup = contentPane;
        int buttonCount = buttonGroup.getChildCount();
        for (int i = 0; i < buttonCount; ++i) {
            ViewNode child = buttonGroup.getChild(i);
            if (!(child instanceof ButtonView)) {
                continue;
            }
            // Each button's changes are wrapped in beginUpdate/endUpdate so the size, interpolator
            // and alpha changes are applied together.
            buttonGroup.beginUpdate();
            ButtonView buttonView = (ButtonView) child;
            ButtonInfo buttonInfo = buttonView.buttonInfo;
            IconState state = config;
            buttonView.setVisibleAfterAnimation2(state.visible);
            setDimEnabled(state.visible);
            // The drawable is resized to the button's physical size before animating, so frames
            // draw at the current scale.
            DimensionValue width = buttonInfo.width;
            UltrasonicScaler scaler = coordinateMapper;
            int physicalWidth = scaler.toPhysicalWidth(width);
            int physicalHeight = scaler.toPhysicalHeight(buttonInfo.height);
            BaseDrawable drawable = buttonView.buttonNode;
            if (drawable != null) {
                drawable.height = physicalHeight;
                drawable.width = physicalWidth;
            }
            // One interpolator is loaded per button and shared by both its press tween and its
            // fade keyframe, so the two animations ease in the same way.
            Interpolator interpolator = AnimationUtils.loadInterpolator(context, 2130968604);
            TweenState pressing = buttonView.pressAnim;
            if (pressing != null) {
                pressing.interpolator = interpolator;
            }
            Keyframe keyframe = buttonView.fadeAnim;
            if (keyframe != null) {
                keyframe.interpolator = interpolator;
            }
            // Showing fades content in from 0 up to alpha, and hiding fades it from alpha down to
            // 0. The scale stays at 1.
            if (visibility) {
                buttonView.setAlphaAndScaleRange(0.0f, alpha, 1.0f, 1.0f);
                buttonView.startContentAnimation(duration);
                buttonView.startFadeAnimation(duration, true);
            } else {
                buttonView.setAlphaAndScaleRange(alpha, 0.0f, 1.0f, 1.0f);
                buttonView.startContentAnimation(duration);
                buttonView.startFadeAnimation(duration, false);
            }
            buttonGroup.endUpdate();
        }
        // Runs once after all buttons are set, whatever the button count, including zero.
        buttonGroup.setMode(0);
    }

    @Override
    public final void onProgress(float f) {
        ViewNode buttonGroup = contentPane;
        int buttonCount = buttonGroup.getChildCount();
        int i = 0;
        while (i < buttonCount) {
            ViewNode child = buttonGroup.getChild(i);
            if (!(child instanceof TexturedView)) {
                i = i + 1;
                continue;
            }
            // Children are selected by TexturedView but used as ButtonView. Both the drawable
            // scale and baseAlpha take the same progress value.
            ButtonView buttonView = (ButtonView) child;
            BaseDrawable drawable = buttonView.buttonNode;
            if (drawable != null) {
                drawable.scale = f;
            }
            buttonView.baseAlpha = f;
            buttonView.update();
            i = i + 1;
        }
    }

    @Override
    public final void stopAnimation(final int stage, boolean btnEnabled) {
        // Stage 1 snaps to config.visible with no animation; stage 2 halts running animations in
        // place; any other stage does nothing.
        if (stage == 1) {
            setVisibleWithoutAnim(config.visible);
            return;
        } else if (stage != 2) {
            return;
        }
        BaseAnimView.logInfo("stopAnimation");
        ViewNode buttonGroup = contentPane;
        buttonGroup.beginUpdate();
        int buttonCount = buttonGroup.getChildCount();
        for (int i = 0; i < buttonCount; ++i) {
            ViewNode buttonGroup2 = buttonGroup.getChild(i);
            if (!(buttonGroup2 instanceof ButtonView)) {
                continue;
            }
            ButtonView buttonView = (ButtonView) buttonGroup2;
            TweenState pressing = buttonView.pressAnim;
            if (pressing != null) {
                // A start time of -2 is written to the press tween, the same value
                // setVisibleWithoutAnim writes, followed by update so the change is picked up.
                pressing.startTime = -2L;
                buttonView.update();
            }
            FrameAnimationDrawable drawable = buttonView.buttonNode;
            if (drawable != null) {
                drawable.stop();
                buttonView.update();
            }
        }
        buttonGroup.endUpdate();
        // refreshGroup runs after endUpdate so the group redraws with all stopped buttons in one
        // pass.
        buttonGroup.refreshGroup();
    }

    public final void setVisibleWithoutAnim(boolean btnEnabled) {
        FrameAnimationDrawable drawable;
        BaseAnimView.logInfo("setVisibleWithoutAnim:%b", btnEnabled);
        ViewNode buttonGroup = contentPane;
        buttonGroup.beginUpdate();
        int buttonCount = buttonGroup.getChildCount();
        for (int i = 0; i < buttonCount; ++i) {
            ButtonView buttonView;
            ViewNode buttonGroup2 = buttonGroup.getChild(i);
            if (!(buttonGroup2 instanceof ButtonView)) {
                continue;
            }
            buttonView = (ButtonView) buttonGroup2;
            drawable = buttonView.buttonNode;
            if (drawable != null) {
                // The drawable's listener is cleared for every button first, so no frame callback
                // fires during the instant change.
                drawable.listener = null;
            }
            // Hiding cancels all three animations; showing only redraws, so a running show
            // animation is left alone.
            if (!btnEnabled) {
                TweenState pressing = buttonView.pressAnim;
                if (pressing != null) {
                    pressing.startTime = -2L;
                    buttonView.update();
                }
                // The frame drawable is stopped only when its pendingFrame equals 1; a null
                // drawable counts as 0 and is skipped.
                int pending = drawable != null ? drawable.pendingFrame : 0;
                if (pending == 1 && drawable != null) {
                    drawable.stop();
                    buttonView.update();
                }
                Keyframe keyframe = buttonView.fadeAnim;
                if (keyframe != null) {
                    // Zero duration together with a keyframe time of -2 makes the fade take effect
                    // with no transition.
                    buttonView.animDuration = 0;
                    keyframe.time = -2L;
                    buttonView.update();
                }
            } else {
                buttonView.update();
            }
            buttonView.setVisibleAfterAnimation2(btnEnabled);
            // Dimming follows the same flag for each button, so with several buttons it is set
            // once per button to the same value.
            setDimEnabled(btnEnabled);
        }
        buttonGroup.setMode(0);
        buttonGroup.endUpdate();
    }

    @Override
    public final void onConfigChanged(int event, int x, int y) {
        GLRootView rootView = this.rootView;
        if (rootView != null) {
            rootView.getLocationOnScreen(locationOnScreen);
            UltrasonicScaler mapper = coordinateMapper;
            // Scales the raw coordinate and subtracts the window origin; for example x = 500,
            // scaleFromTouch = 1.5 and a window x of 100 give round(750 − 100) = 650.
            int finalX = Math.round((x * mapper.scaleFromTouch) - locationOnScreen[0]);
            int finalY = Math.round((y * mapper.scaleFromTouch) - locationOnScreen[1]);
            int[] objData = locationOnScreen;
            BaseAnimView.logInfo("onTouchEvent action: %d location: (%d, %d) window: (%d, %d)", new Object[]{event, finalX, finalY, objData[0], objData[1]});
            // The incoming event value is passed through unchanged as the MotionEvent action.
            dispatchTouch(event, finalX, finalY);
        }
    }

    @Override
    public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    public final void positionButton(ButtonView buttonView) {
        ButtonInfo buttonInfo = buttonView.buttonInfo;
        DimensionValue centerX = buttonInfo.centerX;
        UltrasonicScaler scaler = coordinateMapper;
        // Here centerX and centerY are offsets from the window centre; positive y is upward,
        // because it is subtracted below.
        int physicalWidth = scaler.toPhysicalWidth(centerX);
        int physicalHeight = scaler.toPhysicalHeight(buttonInfo.centerY);
        // The rotation is read fresh on every call from the shared DisplayHelper, so positions
        // follow the current orientation.
        int rotation = ((DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class)).getRotation();

        // In landscape the window's width and height swap, unless the axes are kept
        int swapAxes = (!keepAxes && (rotation == 90 || rotation == 270)) ? 1 : 0;
        int finalWidth = swapAxes != 0 ? this.screenHeight : this.screenWidth;
        int finalHeight = swapAxes != 0 ? this.screenWidth : this.screenHeight;
        // Example: in portrait on a 1080×2400 window, a centre of (0, −600) gives (540 + 0, 1200 +
        // 600) = (540, 1800); at rotation 90 with keepAxes false the window becomes 2400×1080, so
        // the same centre maps to (1200, 1140).
        int bitmapWidth = (finalWidth / 2) + physicalWidth;
        int bitmapHeight = (finalHeight / 2) - physicalHeight;
        buttonView.bitmapWidth = bitmapWidth;
        buttonView.bitmapHeight = bitmapHeight;
        int btnWidth = scaler.toPhysicalWidth(buttonInfo.width);
        int btnHeight = scaler.toPhysicalHeight(buttonInfo.height);
        // posX and posY take the button's physical width and height, not a coordinate.
        buttonView.posX = btnWidth;
        buttonView.posY = btnHeight;

        Object[] logArgs = new Object[9];
        logArgs[0] = physicalWidth;
        logArgs[1] = physicalHeight;
        logArgs[2] = bitmapWidth;
        logArgs[3] = bitmapHeight;
        logArgs[4] = btnWidth;
        logArgs[5] = btnHeight;
        logArgs[6] = finalWidth;
        logArgs[7] = finalHeight;
        logArgs[8] = rotation;
        BaseAnimView.logInfo("button center(%d, %d) -> (%d, %d), buttonSize(%d, %d), windowSize(%d, %d), rotation:%d", logArgs);
    }
}
