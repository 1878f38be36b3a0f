/*
 * A checkbox that recolors its vector check drawables from stored default colors or from system
 * palette shades, and that draws its own check box and, for multi-line vertically centred text,
 * its own text. The current background, frame and tick colors are the shared state.
 * setMyDynamicColor, setMyDynamicColorNightMode and setViewDefaultColor change them, and
 * refreshButtonDrawable then pushes them into the static and animated drawables and rebuilds the
 * AnimatedStateListDrawable. setChecked loads the animators lazily before each state change.
 * onDraw and drawButtonBounds position the box by gravity and layout direction.
 */
package app.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.bridge.ContextBridge;

import java.util.ArrayList;
import java.util.HashMap;

import app.density.SystemUtils;
import app.util.ColorHelper;
import app.util.ColorResUtils;
import app.util.TorviRiaLog;

/**
 * Implements VThemeIconUtils.ISystemColorRom14 through setMyDynamicColor,
 * setMyDynamicColorNightMode and setViewDefaultColor, and passes itself to
 * ColorResUtils.applySystemColorTheme wherever colors are reapplied.
 */
public final class VCheckBoxEx extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    public static final boolean DEBUG = TorviRiaLog.DEBUG_ENABLED;
    public static final int UNSET_COLOR;
    public static final int DEFAULT_PADDING;

    /**
     * Text that cachedLayout was built from; onDraw compares it with getText() to decide whether
     * to rebuild the layout.
     */
    public CharSequence lastText;
    public int multiStatus;
    /**
     * Once true, toggle() no longer flips the checked state, but setChecked still does; only
     * setCheckMultiStatusChangeListener sets it.
     */
    public boolean toggleBlocked;
    public Rect layoutRect = new Rect();
    public boolean hasMask;
    public int checkWidth;
    public int checkHeight;
    public int frameStrokeWidth;
    /**
     * The default* colors are set by the public setters and copied into the current* colors only
     * by setViewDefaultColor.
     */
    public int defaultBackgroundColor;
    public int defaultFrameColor;
    public int defaultTickColor;
    /**
     * The current* colors are the ones written into the drawables by the applyXxx methods; they
     * change only when a new set differs from the old one.
     */
    public int currentBackgroundColor;
    public int currentFrameColor;
    public int currentTickColor;
    public int animStyleId;
    public ContextBridge bridgeContext;
    public boolean followSystemColor;
    /**
     * Last drawable built by refreshButtonDrawable; onMeasure reads its intrinsic height.
     */
    public AnimatedStateListDrawable animatedButtonDrawable;
    /**
     * True after setVButtonDrawable receives a non-null drawable; onVisibilityChanged then stops
     * reapplying system colors.
     */
    public boolean customButtonDrawable;
    public int lastStateId;
    /**
     * The four static drawables are used only when all are non-null, in the order enabled-checked,
     * enabled-unchecked, disabled-checked, disabled-unchecked.
     */
    public VectorDrawable enabledCheckedDrawable;
    public VectorDrawable enabledUncheckedDrawable;
    public Drawable disabledCheckedDrawable;
    public Drawable disabledUncheckedDrawable;
    public AnimatedVectorDrawable checkedAnimator;
    public AnimatedVectorDrawable uncheckedAnimator;
    /**
     * Must be set before refreshButtonDrawable or loadAnimRes runs; both read only the first row
     * of each flag table.
     */
    public ArrayConfig colorScheme;
    public StaticLayout cachedLayout;

    static {
        UNSET_COLOR = -1;
        DEFAULT_PADDING = 10;
    }

    public VCheckBoxEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Expects drawables in the order enabled-checked, enabled-unchecked, disabled-checked,
     * disabled-unchecked, so a non-empty list needs at least four entries. transitions[0] animates
     * checked to unchecked and transitions[1] animates unchecked to checked.
     */
    public static AnimatedStateListDrawable buildStateDrawable(ArrayList drawables, ArrayList transitions) {
        AnimatedStateListDrawable drawable = new AnimatedStateListDrawable();
        if (!drawables.isEmpty()) {
            // State ids 1 (checked) and 2 (unchecked) are the ends of the transitions added below
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    (Drawable) drawables.get(0), 1);
            drawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    (Drawable) drawables.get(1), 2);
            // The disabled entries that carry focus conditions map to the same two drawables as
            // the plain disabled entries, so a disabled box shows index 2 or 3 whatever its focus
            // state.
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked,
                    -android.R.attr.state_window_focused}, (Drawable) drawables.get(2));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked,
                    -android.R.attr.state_window_focused}, (Drawable) drawables.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked,
                    android.R.attr.state_focused}, (Drawable) drawables.get(2));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked,
                    android.R.attr.state_focused}, (Drawable) drawables.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
                    (Drawable) drawables.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    (Drawable) drawables.get(2));
        }
        if (transitions != null && !transitions.isEmpty()) {
            // Transitions need the ids 1 and 2 given to the enabled states above; with an empty
            // drawable list they refer to states that were never added.
            drawable.addTransition(1, 2, (AnimatedVectorDrawable) transitions.get(0), false);
            drawable.addTransition(2, 1, (AnimatedVectorDrawable) transitions.get(1), false);
        }
        return drawable;
    }

    public int getCurrentTypeId() {
        return 0;
    }

    public int getCurrentCheckMultiStatus() {
        return multiStatus;
    }

    /**
     * Each of the four flag arrays is optional; a null array or a missing animator skips only that
     * step.
     */
    public final void applyAnimatedDrawableColors(boolean[] checkedColorFlags, boolean[] checkedTransitionFlags,
                                                  boolean[] uncheckedColorFlags, boolean[] uncheckedTransitionFlags) {
        if (checkedColorFlags != null) {
            AnimatedVectorDrawable checked = this.checkedAnimator;
            if (checked != null) {
                applyAnimatorColorMap(checked, checkedColorFlags);
            }
        }
        if (checkedTransitionFlags != null) {
            AnimatedVectorDrawable checked = this.checkedAnimator;
            if (checked != null) {
                applyAnimatorTransitionColors(checked, checkedTransitionFlags);
            }
        }
        if (uncheckedColorFlags != null) {
            AnimatedVectorDrawable unchecked = this.uncheckedAnimator;
            if (unchecked != null) {
                applyAnimatorColorMap(unchecked, uncheckedColorFlags);
            }
        }
        if (uncheckedTransitionFlags != null) {
            AnimatedVectorDrawable unchecked = this.uncheckedAnimator;
            if (unchecked != null) {
                applyAnimatorTransitionColors(unchecked, uncheckedTransitionFlags);
            }
        }
    }

    /**
     * flags needs at least four entries; the fifth is read only when the array has exactly five
     * and hasMask is set. For example, {true,false,true,false} sends only the background and tick
     * colors. The tick stroke key takes the tick color.
     */
    public final void applyAnimatorColorMap(AnimatedVectorDrawable drawable, boolean[] flags) {
        if (flags == null) {
            return;
        }
        HashMap map = new HashMap();
        if (flags[0]) {
            map.put("CHECK_BOX_BACKGROUND", currentBackgroundColor);
        }
        if (flags[1]) {
            map.put("CHECK_BOX_FRAME", currentFrameColor);
        }
        if (flags[2]) {
            map.put("CHECK_BOX_TICK", currentTickColor);
        }
        if (flags[3]) {
            map.put("CHECK_BOX_TICK_STROKE", currentTickColor);
        }
        if (hasMask && flags.length == 5 && flags[4]) {
            map.put("CHECKBOX_MASK", SystemUtils.getColorSafe(bridgeContext, 2131099764));
        }
        SystemUtils.fillAnimatedVectorColors(drawable, map);
        map.clear();
    }

    /**
     * Needs at least three flags. Each key gets a pair of colors; background and frame use the
     * same two colors in opposite order, while the tick pairs its color with itself.
     */
    public final void applyAnimatorTransitionColors(AnimatedVectorDrawable drawable, boolean[] flags) {
        HashMap map = new HashMap();
        if (flags[0]) {
            map.put("CHECK_BOX_BACKGROUND", new Pair<>(currentBackgroundColor, currentFrameColor));
        }
        if (flags[1]) {
            map.put("CHECK_BOX_FRAME", new Pair<>(currentFrameColor, currentBackgroundColor));
        }
        if (flags[2]) {
            map.put("CHECK_BOX_TICK", new Pair<>(currentTickColor, currentTickColor));
        }
        SystemUtils.fillAnimatorColors(drawable, map);
        map.clear();
    }

    /**
     * Same as applyAnimatorColorMap except that the fourth flag sets a frame stroke key with the
     * frame color, not a tick stroke. The caller must pass a non-null array of at least four
     * flags.
     */
    public final void applyDrawableColorMap(Drawable drawable, boolean[] flags) {
        HashMap map = new HashMap();
        if (flags[0]) {
            map.put("CHECK_BOX_BACKGROUND", currentBackgroundColor);
        }
        if (flags[1]) {
            map.put("CHECK_BOX_FRAME", currentFrameColor);
        }
        if (flags[2]) {
            map.put("CHECK_BOX_TICK", currentTickColor);
        }
        if (flags[3]) {
            map.put("CHECK_BOX_FRAME_STROKE", currentFrameColor);
        }
        if (hasMask && flags.length == 5 && flags[4]) {
            map.put("CHECKBOX_MASK", SystemUtils.getColorSafe(bridgeContext, 2131099764));
        }
        SystemUtils.fillAnimatedVectorColors(drawable, map);
        map.clear();
    }

    private Drawable getSysCheckDrawable() {
        ContextBridge bc = this.bridgeContext;
        int res = bc.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
        if (res == 0) {
            res = bc.getResources().getIdentifier("btn_check", "drawable", "vivo");
        }
        if (res > 0) {
            return bc.getDrawable(res);
        }
        return null;
    }

    /**
     * Parameters come as height, width, top, not width first. top is clamped to zero and bottom =
     * top + height. With Gravity.CENTER exactly, the box is centred together with the text width.
     * For example, view width 300, drawable 48 and text 100 give left 76 and right 124. Otherwise
     * the box sits at the start edge for the layout direction. The background gets the same
     * bounds.
     */
    public final void drawButtonBounds(Canvas canvas, Drawable drawable, int height, int width, int top) {
        int top2 = Math.max(top, 0);
        int bottom = height + top2;
        int right;
        int left;
        if (getGravity() == Gravity.CENTER) {
            Paint paint = getPaint();
            left = (int) (getWidth() - drawable.getIntrinsicWidth() - paint.measureText(getText().toString())) / 2;
            right = drawable.getIntrinsicWidth() + left;
        } else {
            int direction = getLayoutDirection();
            left = direction == LAYOUT_DIRECTION_RTL ? getWidth() - width : 0;
            right = direction == LAYOUT_DIRECTION_RTL ? getWidth() : width;
        }
        drawable.setBounds(left, top2, right, bottom);
        Drawable bg = getBackground();
        if (bg != null) {
            bg.setBounds(left, top2, right, bottom);
        }
        drawable.draw(canvas);
    }

    /**
     * Creates the animators only once, while checkedAnimator is null, and only if the current
     * button drawable is animated. The colors are applied before the transitions are registered,
     * and the transitions go into the drawable already installed.
     */
    public final void loadAnimRes() {
        if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable buttonDrawable = (AnimatedStateListDrawable) getButtonDrawable();
            if (checkedAnimator == null) {
                int[] resIds = colorScheme.getResourceIds()[0];
                ContextBridge contextBridge = this.bridgeContext;
                // Indexes 2 and 3 of the first resource row are the checked and unchecked
                // animation resources.
                checkedAnimator = SystemUtils.getAnimatedVectorDrawable(contextBridge, animStyleId, resIds[2]);
                uncheckedAnimator = SystemUtils.getAnimatedVectorDrawable(contextBridge, animStyleId, resIds[3]);
                applyAnimatedDrawableColors(colorScheme.getCheckedAnimColorFlags()[0],
                        colorScheme.getCheckedAnimTransitionFlags()[0],
                        colorScheme.getUncheckedAnimColorFlags()[0],
                        colorScheme.getUncheckedAnimTransitionFlags()[0]);
                buttonDrawable.addTransition(2, 1, checkedAnimator, false);
                buttonDrawable.addTransition(1, 2, uncheckedAnimator, false);
            }
        }
        if (DEBUG) {
            TorviRiaLog.debugTagged("VCheckBox_ex", "loadAnimRes end type id:0");
        }
    }

    public final void logState(String event) {
        if (DEBUG) {
            TorviRiaLog.debugTagged("VCheckBox_ex",
                    event + " mCurrentCheckBackgroundColor:" + Integer.toHexString(currentBackgroundColor)
                    + " mDefaultCheckBackgroundColor:" + Integer.toHexString(defaultBackgroundColor)
                    + " mCurrentCheckFrameColor:" + Integer.toHexString(currentFrameColor)
                    + " mDefaultCheckFrameColor:" + Integer.toHexString(defaultFrameColor)
                    + " mCurrentCheckTickColor:" + Integer.toHexString(currentTickColor)
                    + " mDefaultCheckTickColor:" + Integer.toHexString(defaultTickColor)
                    + " mFollowSystemColor:" + followSystemColor + " text:" + getText() + " hash:" + hashCode()
                    + " typeId:0");
        }
    }

    /**
     * Colors a disabled drawable only when its enabled counterpart exists. The state drawable is
     * rebuilt only when all four static drawables exist, and it gets transitions only when both
     * animators exist.
     */
    public final void refreshButtonDrawable() {
        boolean[] b0 = colorScheme.getCheckedDrawableFlags()[0];
        boolean[] b1 = colorScheme.getUncheckedDrawableFlags()[0];
        if (b0 != null) {
            VectorDrawable enabledChecked = enabledCheckedDrawable;
            if (enabledChecked != null) {
                applyDrawableColorMap(enabledChecked, b0);
                applyDrawableColorMap(disabledCheckedDrawable, b0);
            }
        }

        if (b1 != null) {
            VectorDrawable enabledUnchecked = enabledUncheckedDrawable;
            if (enabledUnchecked != null) {
                applyDrawableColorMap(enabledUnchecked, b1);
                applyDrawableColorMap(disabledUncheckedDrawable, b1);
            }
        }

        applyAnimatedDrawableColors(colorScheme.getCheckedAnimColorFlags()[0],
                colorScheme.getCheckedAnimTransitionFlags()[0],
                colorScheme.getUncheckedAnimColorFlags()[0],
                colorScheme.getUncheckedAnimTransitionFlags()[0]);

        ArrayList<Drawable> drawados = new ArrayList<>();
        ArrayList<AnimatedVectorDrawable> ddd = new ArrayList<>();
        AnimatedStateListDrawable generated = null;
        if (uncheckedAnimator != null && checkedAnimator != null) {
            // Unchecked goes first because buildStateDrawable uses index 0 for the
            // checked-to-unchecked transition.
            ddd.add(uncheckedAnimator);
            ddd.add(checkedAnimator);
        }
        if (enabledCheckedDrawable != null && enabledUncheckedDrawable != null && disabledCheckedDrawable != null && disabledUncheckedDrawable != null) {
            drawados.add(enabledCheckedDrawable);
            drawados.add(enabledUncheckedDrawable);
            drawados.add(disabledCheckedDrawable);
            drawados.add(disabledUncheckedDrawable);
            generated = ddd.isEmpty() ? buildStateDrawable(drawados, null) : buildStateDrawable(drawados, ddd);
        }
        if (generated != null) {
            setButtonDrawable(generated);
            // Clears the tint so it cannot override the colors written into the drawables.
            setButtonTintList(null);
            animatedButtonDrawable = generated;
        }
        drawados.clear();
        ddd.clear();
    }

    @Override
    public final void onDraw(Canvas c) {
        // Reuses one Rect across draws so getLineBounds does not allocate each frame.
        Rect bounds = layoutRect;
        SystemUtils.setCanvasNightMode(c);

        Drawable drawable = getButtonDrawable();
        if (drawable != null) {
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int drawableHeight = drawable.getIntrinsicHeight();
            int drawableWidth = drawable.getIntrinsicWidth();
            int verticalOffset = 0;

            switch (gravity) {
                case Gravity.CENTER_VERTICAL:
                    // Single-line, empty or too-short text falls back to plain centring and to the
                    // common path below.
                    if (TextUtils.isEmpty(getText()) || getHeight() <= drawableHeight || getLineCount() <= 1) {
                        verticalOffset = (getHeight() - drawableHeight) / 2;
                        break;
                    }
                    TextPaint paint = getPaint();
                    this.getLineBounds(0, bounds);
                    // Centres the box on the first text line. For example, a line bottom of 60 and
                    // a drawable height of 48 give (60 - 48) / 2 = 6, so the top is paddingTop + 6
                    // + 1dp. When the line is no taller than the box, the offset comes from font
                    // metrics (ascent minus top) plus paddingTop.
                    int textVerticalCenter = Math.max((bounds.bottom - drawableHeight) / 2, 0);
                    int offsetY;
                    int extra;
                    if (textVerticalCenter == 0) {
                        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                        offsetY = fm.ascent - fm.top;
                        extra = getPaddingTop();
                    } else {
                        offsetY = getPaddingTop() + textVerticalCenter;
                        extra = SystemUtils.dpToPx(1f);
                    }

                    int boundsTop = extra + offsetY;
                    drawButtonBounds(c, drawable, drawableHeight, drawableWidth, boundsTop);

                    // Clamped to zero below so that a narrow view does not pass a negative width
                    // to the builder.
                    int availableWidth = getWidth() - getPaddingStart() - getPaddingEnd() - drawableWidth;
                    // The layout is rebuilt only when text changes; a change in width, paint or
                    // line settings alone reuses the cached layout.
                    if (cachedLayout == null || !getText().equals(lastText)) {
                        cachedLayout = StaticLayout.Builder.obtain(getText(),
                                        0,
                                        getText().length(),
                                        paint,
                                        Math.max(availableWidth, 0))
                                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                                .setIncludePad(getIncludeFontPadding())
                                .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                                .setBreakStrategy(getBreakStrategy())
                                .setHyphenationFrequency(getHyphenationFrequency())
                                .setJustificationMode(getJustificationMode())
                                .setMaxLines(getMaxLines())
                                .build();
                        lastText = getText();
                    }

                    if (cachedLayout != null) {
                        paint.setColor(getCurrentTextColor());
                        paint.setTextSize(getTextSize());
                        // In RTL the text starts after the end padding, because the box sits on
                        // the right; in LTR it starts after the start padding plus the box width.
                        int drawX = getLayoutDirection() == LAYOUT_DIRECTION_RTL ?
                                getPaddingEnd() : getPaddingStart() + drawableWidth;

                        c.save();
                        c.translate(drawX, 0.0F);
                        cachedLayout.draw(c);
                        c.restore();
                    }
                    // Returns without calling super.onDraw, so the base class draws neither the
                    // text nor the button on this path.
                    return;

                case Gravity.BOTTOM:
                    verticalOffset = getHeight() - drawableHeight;
                    break;
            }

            // With text present the base class draws everything and the offset computed above is
            // ignored; the offset is used only for an empty-text button.
            if (!TextUtils.isEmpty(getText())) {
                super.onDraw(c);
                return;
            }
            drawButtonBounds(c, drawable, drawableHeight, drawableWidth, verticalOffset);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only when neither dimension is exact and a generated drawable exists; a text-free,
        // background-free box is shrunk to the drawable's intrinsic height.
        if (heightMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY && animatedButtonDrawable != null) {
            int h = animatedButtonDrawable.getIntrinsicHeight();
            if (TextUtils.isEmpty(getText()) && getBackground() == null
                    && getMeasuredHeight() > h) {
                // 重新设定指定的宽高的控件大小
                setMeasuredDimension(getMeasuredWidth(), animatedButtonDrawable.getIntrinsicHeight());
            }
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logState("onVisibilityChanged visibility:" + visibility);
        // Reapplies the palette on becoming visible so that system color changes made while hidden
        // appear, unless a custom button drawable was set.
        if (visibility == VISIBLE && followSystemColor && !customButtonDrawable) {
            ColorResUtils.applySystemColorTheme(bridgeContext, true, this, 0);
        }
    }

    /**
     * Stores only the default; the drawn color changes when applySystemColorTheme leads to
     * setViewDefaultColor, since only that method copies defaults into the current colors.
     */
    public void setCheckBackgroundColor(int color) {
        logState("setCheckBackgroundColor");
        this.defaultBackgroundColor = color;
        ColorResUtils.applySystemColorTheme(bridgeContext, followSystemColor, this, 0);
    }

    public void setCheckFrameColor(int color) {
        this.defaultFrameColor = color;
        ColorResUtils.applySystemColorTheme(bridgeContext, followSystemColor, this, 0);
    }

    public void setCheckMultiStatusChangeListener(CheckMultiStatusListener listener) {
        toggleBlocked = true;
    }

    public void setCheckTickColor(int color) {
        this.defaultTickColor = color;
        ColorResUtils.applySystemColorTheme(bridgeContext, followSystemColor, this, 0);
    }

    @Override
    public void setChecked(boolean checked) {
        // Animators are loaded before super.setChecked so that the state change that follows
        // already finds its transition. Without window focus or while disabled, the change happens
        // without loading them.
        if (bridgeContext != null && animStyleId != 0 && isEnabled() && hasWindowFocus()) {
            loadAnimRes();
        }
        if (DEBUG) {
            TorviRiaLog.debugTagged("VCheckBox_ex", "setChecked:"
                    + checked
                    + " type:0"
                    + " text:" + getText()
                    + " hasWindowFocus():" + hasWindowFocus()
                    + " hash: " + hashCode()
                    + " windowVisible:" + getWindowVisibility()
                    + " visbile:" + getVisibility()
                    + " mAllowLoadAnimWithoutFocus:false"
                    + " mCurrentCheckFrameColor:" + Integer.toHexString(currentFrameColor)
                    + "  mDefaultCheckFrameColor:" + Integer.toHexString(defaultFrameColor));
        }
        // The base call updates the drawable state, which triggers the registered 1-2 transition
        // on the AnimatedStateListDrawable.
        super.setChecked(checked);
    }

    /**
     * Stores the flag and reapplies colors at once, passing it on so the color source can switch
     * between system and default.
     */
    public void setFollowSystemColor(boolean follow) {
        logState("setFollowSystemColor");
        this.followSystemColor = follow;
        ColorResUtils.applySystemColorTheme(bridgeContext, follow, this, 0);
    }

    @Override
    public final void setMyDynamicColor() {
        logState("setMyDynamicColor");

        int checkBackgroundColor;
        int tickColor;
        int frameColor;
        {
        ContextBridge contextBridge = bridgeContext;
        String SYSTEM_ACCENT1_PREFIX = ColorResUtils.SYSTEM_ACCENT1_PREFIX;
        checkBackgroundColor = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_600, contextBridge, SYSTEM_ACCENT1_PREFIX);
        tickColor = ColorResUtils.getSystemColorById(0, contextBridge, SYSTEM_ACCENT1_PREFIX);
        int frameColorInt = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_300, contextBridge, ColorResUtils.SYSTEM_NEUTRAL2_PREFIX);
        frameColor = ColorHelper.adjustColor(frameColorInt);
        }
        // Skips refreshButtonDrawable, which rebuilds the whole state drawable, when none of the
        // three colors changed.
        if (currentBackgroundColor != checkBackgroundColor
                || currentFrameColor != frameColor
                || tickColor != currentTickColor) {
            currentBackgroundColor = checkBackgroundColor;
            currentFrameColor = frameColor;
            currentTickColor = tickColor;
            refreshButtonDrawable();
        }
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        logState("setMyDynamicColorNightMode");

        int checkBackgroundNightModeColor;
        int tickColorNightMode;
        int frameColorNightNode;
        {
        ContextBridge contextBridge = bridgeContext;
        String SYSTEM_ACCENT1_PREFIX = ColorResUtils.SYSTEM_ACCENT1_PREFIX;
        checkBackgroundNightModeColor = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_200, contextBridge, SYSTEM_ACCENT1_PREFIX);
        tickColorNightMode = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_800, contextBridge, SYSTEM_ACCENT1_PREFIX);
        int frameColorNightModeInt = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_400, contextBridge, ColorResUtils.SYSTEM_NEUTRAL2_PREFIX);
        frameColorNightNode = ColorHelper.adjustColor(frameColorNightModeInt);
        }
        if (currentBackgroundColor != checkBackgroundNightModeColor
                || currentFrameColor != frameColorNightNode
                || tickColorNightMode != currentTickColor) {
            currentBackgroundColor = checkBackgroundNightModeColor;
            currentFrameColor = frameColorNightNode;
            currentTickColor = tickColorNightMode;
            refreshButtonDrawable();
        }

    }

    public void setVBackgroundDrawable(Drawable drawable) {
        this.setBackgroundDrawable(drawable);
    }

    /**
     * A null drawable clears customButtonDrawable, so visibility changes resume reapplying system
     * colors.
     */
    public void setVButtonDrawable(Drawable drawable) {
        this.setButtonDrawable(drawable);
        customButtonDrawable = drawable != null;
    }

    @Override
    public final void setViewDefaultColor() {
        logState("setViewDefaultColor");

        int background = defaultBackgroundColor;
        if (currentBackgroundColor != background
                || currentFrameColor != defaultFrameColor
                || currentTickColor != defaultTickColor) {
            currentBackgroundColor = background;
            currentFrameColor = defaultFrameColor;
            currentTickColor = defaultTickColor;
            refreshButtonDrawable();
        }
    }

    @Override
    public final boolean hasWindowFocus() {
        boolean baseHasWindowFocus = super.hasWindowFocus();
        if (!baseHasWindowFocus) {
            return false;
        }
        return true;
    }

    @Override
    public final void toggle() {
        // While blocked, clicks leave the checked state as it is.
        if (!toggleBlocked) {
            super.toggle();
        }
    }
}
