/*
 * A radio button that paints its button from recolorable vector drawables and draws multi-line
 * labels itself. Colors live in the current background and frame fields. The color callbacks
 * (setMyDynamicColor, its night variant and setViewDefaultColor) change them, and
 * updateButtonDrawable then recolors every drawable and rebuilds the state drawable. setChecked
 * loads the check animations lazily, the first time the view is enabled and has window focus.
 * onDraw and onMeasure size and place the button from the drawable's intrinsic size. colorConfig
 * and contextBridge must be assigned before the color and animation paths run, because the
 * constructor leaves both null.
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
import android.view.View;
import android.widget.RadioButton;

import app.density.SystemUtils;
import app.util.ColorHelper;
import app.util.ColorResUtils;
import app.util.TorviRiaLog;

import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;
import com.torviria.resmap.bridge.ContextBridge;

import java.util.ArrayList;
import java.util.HashMap;

public final class VRadioButton extends RadioButton implements ISystemColorRom14 {
    public static final boolean DEBUG = TorviRiaLog.DEBUG;
    public static final int DEFAULT_SPACING;
    public static final int UNSET_COLOR;
    /**
     * The last state drawable built by updateButtonDrawable; onMeasure reads its intrinsic height
     * to shrink empty, unframed buttons.
     */
    public AnimatedStateListDrawable animatedButtonDrawable;
    public int bottomPadding;
    public ContextBridge contextBridge;
    /**
     * Set by setVButtonDrawable for a non-null drawable; while true, becoming visible does not
     * re-apply the system color theme.
     */
    public boolean customButtonDrawable;
    /**
     * Colors the vectors are actually painted with; each color callback writes them and then
     * rebuilds only if one of them changed.
     */
    public int currentRadioBackgroundColor;
    public int currentRadioFrameColor;
    /**
     * Values that setViewDefaultColor copies into the current colors; the two public setters write
     * them.
     */
    public int defaultRadioBackgroundColor;
    public int defaultRadioFrameColor;
    /**
     * When 0, setChecked never loads the transition animations.
     */
    public int drawableResId;
    public boolean followSystemColor;
    public boolean hasFocusFlag;
    public Drawable checkedDrawable;
    public VectorDrawable checkedVectorDrawable;
    public AnimatedVectorDrawable checkToUncheckAnim;
    public ArrayConfig colorConfig;
    /**
     * Reused by onDraw for the first line's bounds so drawing does not allocate a rectangle each
     * frame.
     */
    public Rect lineBoundsRect = new Rect();
    public AnimatedVectorDrawable uncheckToCheckAnim;
    public Drawable normalDrawable;
    public VectorDrawable normalVectorDrawable;
    /**
     * The text the cached textLayout was built from; onDraw compares it with getText() to decide
     * whether to rebuild.
     */
    public CharSequence layoutText;
    public int topPadding;
    public int buttonStyleId;
    /**
     * Cached layout for the multi-line label that onDraw draws itself, beside the button.
     */
    public StaticLayout textLayout;

    static {
        DEFAULT_SPACING = 10;
        UNSET_COLOR = -1;
    }


    private Drawable getSysRadioDrawable() {
        ContextBridge bridge = this.contextBridge;
        // Looks up a drawable by name in another package through the bridge, trying a second name
        // when the first returns 0; getIdentifier returns 0 when the name is unknown.
        int identifier = bridge.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        int resolvedId = identifier;
        if (identifier == 0) {
            resolvedId = bridge.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }

        Drawable drawable = null;
        // A non-positive id means neither name resolved, so the method returns null instead of
        // loading anything.
        if (resolvedId > 0) {
            drawable = bridge.getDrawable(resolvedId);
        }

        return drawable;
    }


    // State id 1 is enabled+checked, state id 2 is enabled+unchecked; transitions animate between them
    public static AnimatedStateListDrawable createStateDrawable(ArrayList<Drawable> drawables, ArrayList<AnimatedVectorDrawable> transitions) {
        // Returns an empty state drawable when the list is empty, so callers should check before
        // installing it.
        AnimatedStateListDrawable stateDrawable = new AnimatedStateListDrawable();
        // A non-empty list needs at least four entries, in this order: enabled checked, enabled
        // unchecked, not-enabled checked, not-enabled unchecked. Only the first two get ids, so
        // only they can be endpoints of transitions.
        if (!drawables.isEmpty()) {
            stateDrawable.addState(new int[]{16842910, 16842912}, (Drawable) drawables.get(0), 1);
            stateDrawable.addState(new int[]{16842910, -16842912}, (Drawable) drawables.get(1), 2);
            // The not-enabled rows are split further on a third attribute, but each pair maps to
            // the same drawable, so only the checked flag changes the picture.
            stateDrawable.addState(new int[]{-16842910, 16842912, -16842909}, (Drawable) drawables.get(2));
            stateDrawable.addState(new int[]{-16842910, -16842912, -16842909}, (Drawable) drawables.get(3));
            stateDrawable.addState(new int[]{-16842910, 16842912, 16842908}, (Drawable) drawables.get(2));
            stateDrawable.addState(new int[]{-16842910, -16842912, 16842908}, (Drawable) drawables.get(3));
            // State lists pick the first matching entry, so these two shorter rows only apply to
            // not-enabled states that the longer rows above did not match.
            stateDrawable.addState(new int[]{-16842910, -16842912}, (Drawable) drawables.get(3));
            stateDrawable.addState(new int[]{-16842910, 16842912}, (Drawable) drawables.get(2));
        }

        // Needs at least two entries: index 0 animates from id 1 to id 2 (checked to unchecked)
        // and index 1 the reverse; updateButtonDrawable supplies them in that order.
        if (transitions != null && !transitions.isEmpty()) {
            stateDrawable.addTransition(1, 2, (AnimatedVectorDrawable) transitions.get(0), false);
            stateDrawable.addTransition(2, 1, (AnimatedVectorDrawable) transitions.get(1), false);
        }

        return stateDrawable;
    }

    public final void drawButton(Canvas canvas, Drawable drawable, int height, int right, int topOffset) {
        // Negative offsets are clamped so the drawable never starts above the view's top edge.
        int top = Math.max(topOffset, 0);
        int bottom = top + height;
        int gravity = this.getGravity();
        int left = 0;
        int boundRight = right;
        // Without centered gravity the button takes its intrinsic width at the start edge. For
        // layout direction 1 it moves to the end: width 300 and right 48 give bounds 252 to 300.
        if (gravity != 17) {
            int layoutDirection = this.getLayoutDirection();
            if (layoutDirection == 1) {
                left = this.getWidth() - right;
            }

            if (layoutDirection == 1) {
                boundRight = this.getWidth();
            }
        } else {
            // Centered gravity: center the button together with the text width
            int freeWidth = (int) ((float) this.getWidth() - (float) drawable.getIntrinsicWidth() - this.getPaint().measureText(this.getText().toString()));
            left = freeWidth / 2;
            boundRight = left + drawable.getIntrinsicWidth();
        }

        drawable.setBounds(left, top, boundRight, bottom);
        Drawable background = this.getBackground();
        if (background != null) {
            // The background is given the same bounds, so it follows the button rather than the
            // whole view.
            background.setBounds(left, top, boundRight, bottom);
        }

        drawable.draw(canvas);
    }


    public final void loadAnimations() {
        // Only an animated state drawable can take transitions; a custom plain drawable skips
        // loading entirely.
        if (this.getButtonDrawable() instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable buttonDrawable = (AnimatedStateListDrawable) this.getButtonDrawable();
            // A non-null uncheck-to-check animation marks the load as done, so resources are read
            // and transitions added at most once per view.
            if (this.uncheckToCheckAnim == null) {
                // Entries 2 and 3 of the first resource-id row name the two animations, both
                // loaded relative to drawableResId.
                int[] resourceIds = this.colorConfig.getResourceIds()[0];
                ContextBridge bridge = this.contextBridge;
                this.uncheckToCheckAnim = SystemUtils.getAnimatedVectorDrawable(bridge, this.drawableResId, resourceIds[2]);
                this.checkToUncheckAnim = SystemUtils.getAnimatedVectorDrawable(bridge, this.drawableResId, resourceIds[3]);
                // The animations are recolored with the current colors before being attached, so
                // the first transition already shows the themed colors.
                this.applyAnimatedColors(this.colorConfig.getUncheckToCheckFillFlags()[0], this.colorConfig.getUncheckToCheckPairFlags()[0], this.colorConfig.getCheckToUncheckFillFlags()[0], this.colorConfig.getCheckToUncheckPairFlags()[0]);
                buttonDrawable.addTransition(2, 1, this.uncheckToCheckAnim, false);
                buttonDrawable.addTransition(1, 2, this.checkToUncheckAnim, false);
            }
        }

        if (DEBUG) {
            TorviRiaLog.infoTagged("VRadioButton_ex", "loadAnimRes radio end");
        }

    }

    /**
     * Only logs when DEBUG is on; it prints the four colors in hex together with the text and the
     * instance hash.
     */
    public final void logState(String prefix) {
        if (DEBUG) {
            TorviRiaLog.infoTagged("VRadioButton_ex", prefix + " mCurrentRadioBackgroundColor:" + Integer.toHexString(this.currentRadioBackgroundColor) + " mDefaultRadioBackgroundColor:" + Integer.toHexString(this.defaultRadioBackgroundColor) + " mCurrentRadioFrameColor:" + Integer.toHexString(this.currentRadioFrameColor) + " mDefaultRadioFrameColor:" + Integer.toHexString(this.defaultRadioFrameColor) + " mFollowSystemColor:" + this.followSystemColor + " text:" + this.getText() + " hash:" + this.hashCode());
        }

    }

    public final void applyAnimatedColors(boolean[] uncheckToCheckFill, boolean[] uncheckToCheckPair, boolean[] checkToUncheckFill, boolean[] checkToUncheckPair) {
        // Each direction is recolored only when both its flag array and its loaded animation
        // exist, so this is a no-op before loadAnimations has run.
        if (uncheckToCheckFill != null && this.uncheckToCheckAnim != null) {
            this.applyFillColors(this.uncheckToCheckAnim, uncheckToCheckFill);
        }

        if (uncheckToCheckPair != null && this.uncheckToCheckAnim != null) {
            this.applyPairColors(this.uncheckToCheckAnim, uncheckToCheckPair);
        }

        if (checkToUncheckFill != null && this.checkToUncheckAnim != null) {
            this.applyFillColors(this.checkToUncheckAnim, checkToUncheckFill);
        }

        if (checkToUncheckPair != null && this.checkToUncheckAnim != null) {
            this.applyPairColors(this.checkToUncheckAnim, checkToUncheckPair);
        }

    }

    public final void applyFillColors(AnimatedVectorDrawable drawable, boolean[] flags) {
        if (flags == null) {
            return;
        }
        // Flag 0 adds the background color and flag 1 the frame color. Flag 3 adds the frame
        // stroke only for a DefaultArrayConfig, so the array needs at least four entries in that
        // case.
        HashMap colors = new HashMap();
        if (flags[0]) {
            colors.put("RADIO_BOX_BACKGROUND", this.currentRadioBackgroundColor);
        }

        if (flags[1]) {
            colors.put("RADIO_BOX_FRAME", this.currentRadioFrameColor);
        }

        if (this.colorConfig instanceof DefaultArrayConfig && flags[3]) {
            colors.put("RADIO_BOX_FRAME_STROKE", this.currentRadioFrameColor);
        }

        SystemUtils.fillAnimatedVectorColors(drawable, colors);
        colors.clear();
    }

    /**
     * The flag array must be non-null, since it is indexed without a check; applyAnimatedColors
     * filters nulls first.
     */
    public final void applyPairColors(AnimatedVectorDrawable drawable, boolean[] flags) {
        HashMap colors = new HashMap();
        if (flags[0]) {
            // Background keys map to a pair of background then frame; frame keys below map to
            // frame then background, so the two orders are swapped.
            colors.put("RADIO_BOX_BACKGROUND", new Pair(this.currentRadioBackgroundColor, this.currentRadioFrameColor));
        }

        // Flags 2 to 4 are read only under a DefaultArrayConfig, which then needs a five-entry
        // array; other configs need just two.
        if (this.colorConfig instanceof DefaultArrayConfig && flags[2]) {
            colors.put("RADIO_BOX_BACKGROUND_STROKE", new Pair(this.currentRadioBackgroundColor, this.currentRadioFrameColor));
        }

        if (flags[1]) {
            colors.put("RADIO_BOX_FRAME", new Pair(this.currentRadioFrameColor, this.currentRadioBackgroundColor));
        }

        if (this.colorConfig instanceof DefaultArrayConfig && flags[3]) {
            colors.put("RADIO_BOX_FRAME_STROKE", new Pair(this.currentRadioFrameColor, this.currentRadioBackgroundColor));
        }

        if (this.colorConfig instanceof DefaultArrayConfig && flags[4]) {
            colors.put("RADIO_BOX_FRAME_1", new Pair(this.currentRadioFrameColor, this.currentRadioBackgroundColor));
        }

        SystemUtils.fillAnimatorColors(drawable, colors);
        colors.clear();
    }

    public final void applyVectorColors(Drawable drawable, boolean[] flags) {
        // Same key scheme as the fill colors, except that flag 2 selects the background stroke
        // rather than a frame stroke.
        HashMap colors = new HashMap();
        if (flags[0]) {
            colors.put("RADIO_BOX_BACKGROUND", this.currentRadioBackgroundColor);
        }

        if (flags[1]) {
            colors.put("RADIO_BOX_FRAME", this.currentRadioFrameColor);
        }

        if (this.colorConfig instanceof DefaultArrayConfig && flags[2]) {
            colors.put("RADIO_BOX_BACKGROUND_STROKE", this.currentRadioBackgroundColor);
        }

        SystemUtils.fillVectorColors(drawable, colors);
        colors.clear();
    }

    /**
     * Returns the inherited focus state unchanged; setChecked uses it as one condition for loading
     * animations.
     */
    @Override
    public final boolean hasWindowFocus() {
        return super.hasWindowFocus() ? true : false;
    }

    public final void updateButtonDrawable() {
        // Both the flag rows and the animation flag rows come from row 0 of the config, so
        // colorConfig must be non-null here.
        boolean[] normalFlags = this.colorConfig.getNormalVectorFlags()[0];
        boolean[] checkedFlags = this.colorConfig.getCheckedVectorFlags()[0];
        // The existence of the vector drawable gates recoloring of its plain counterpart as well.
        if (normalFlags != null && this.normalVectorDrawable != null) {
            this.applyVectorColors(this.normalVectorDrawable, normalFlags);
            this.applyVectorColors(this.normalDrawable, normalFlags);
        }

        if (checkedFlags != null && this.checkedVectorDrawable != null) {
            this.applyVectorColors(this.checkedVectorDrawable, checkedFlags);
            this.applyVectorColors(this.checkedDrawable, checkedFlags);
        }

        // Animations are recolored before they are added to the transition list, so a rebuilt
        // drawable shows the current colors.
        this.applyAnimatedColors(this.colorConfig.getUncheckToCheckFillFlags()[0], this.colorConfig.getUncheckToCheckPairFlags()[0], this.colorConfig.getCheckToUncheckFillFlags()[0], this.colorConfig.getCheckToUncheckPairFlags()[0]);
        ArrayList drawables = new ArrayList();
        ArrayList transitions = new ArrayList();
        AnimatedStateListDrawable stateDrawable;
        // Transitions are used only when both directions exist; one alone would leave the state
        // drawable half-animated.
        if (this.checkToUncheckAnim != null && this.uncheckToCheckAnim != null) {
            transitions.add(this.checkToUncheckAnim);
            transitions.add(this.uncheckToCheckAnim);
        }

        // All four static drawables are required, because createStateDrawable indexes entries 0 to
        // 3. Otherwise the existing button drawable is kept unchanged.
        if (this.normalVectorDrawable != null && this.checkedVectorDrawable != null && this.normalDrawable != null && this.checkedDrawable != null) {
            drawables.add(this.checkedVectorDrawable);
            drawables.add(this.normalVectorDrawable);
            drawables.add(this.checkedDrawable);
            drawables.add(this.normalDrawable);
            if (transitions.isEmpty()) {
                stateDrawable = createStateDrawable(drawables, (ArrayList) null);
            } else {
                stateDrawable = createStateDrawable(drawables, transitions);
            }
        } else {
            stateDrawable = null;
        }

        if (stateDrawable != null) {
            this.setButtonDrawable(stateDrawable);
            // Clearing the tint list keeps the button tint from painting over the explicitly
            // recolored vectors.
            this.setButtonTintList(null);
            // Stored for onMeasure, which sizes empty buttons from this drawable.
            this.animatedButtonDrawable = stateDrawable;
        }

        drawables.clear();
        transitions.clear();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Rect lineBounds = this.lineBoundsRect;
        SystemUtils.setCanvasNightMode(canvas);
        Drawable buttonDrawable = this.getButtonDrawable();
        if (buttonDrawable != null) {
            // Only the vertical gravity bits are compared: one value keeps the button at the top,
            // another places it at the bottom, and the centered case is handled below.
            int verticalGravity = this.getGravity() & 112;
            int intrinsicHeight = buttonDrawable.getIntrinsicHeight();
            int intrinsicWidth = buttonDrawable.getIntrinsicWidth();
            int top;
            if (verticalGravity != 16) {
                if (verticalGravity != 80) {
                    top = 0;
                } else {
                    top = this.getHeight() - intrinsicHeight;
                }
            } else if (TextUtils.isEmpty(this.getText()) || this.getHeight() <= intrinsicHeight || this.getLineCount() <= 1) {
                top = (this.getHeight() - intrinsicHeight) / 2;
            } else {
                // Multi-line text: align the button with the first line and lay out the text next to it
                TextPaint paint = this.getPaint();
                this.getLineBounds(0, lineBounds);
                // Centers the button on the first line's bottom edge, clamped at 0. A line bottom
                // of 60 and a button height of 40 give 10.
                int centerOffset = Math.max((lineBounds.bottom - intrinsicHeight) / 2, 0);
                int offset;
                // When the button does not fit inside the first line, it is aligned to the text by
                // the font's ascent-to-top gap below the top padding. Otherwise it is shifted by
                // the padding plus the centering offset and nudged 1 dp.
                if (centerOffset == 0) {
                    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                    offset = fontMetrics.ascent - fontMetrics.top;
                    top = this.getPaddingTop();
                } else {
                    offset = this.getPaddingTop() + centerOffset;
                    top = SystemUtils.dpToPx(1.0F);
                }

                this.drawButton(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, top + offset);
                // The text gets whatever width remains beside the button, after both paddings; it
                // is clamped at 0 when the layout is built.
                int layoutWidth = this.getWidth() - this.getPaddingStart() - this.getPaddingEnd() - intrinsicWidth;
                // The layout is rebuilt only when none exists yet or the text changed. A width
                // change alone keeps the cached layout.
                if (this.textLayout == null || !this.getText().equals(this.layoutText)) {
                    StaticLayout newLayout = StaticLayout.Builder.obtain(this.getText(), 0, this.getText().length(), paint, Math.max(layoutWidth, 0)).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(this.getLineSpacingExtra(), this.getLineSpacingMultiplier()).setIncludePad(this.getIncludeFontPadding()).setUseLineSpacingFromFallbacks(this.isFallbackLineSpacing()).setBreakStrategy(this.getBreakStrategy()).setHyphenationFrequency(this.getHyphenationFrequency()).setJustificationMode(this.getJustificationMode()).setMaxLines(this.getMaxLines()).build();
                    this.textLayout = newLayout;
                    this.layoutText = this.getText();
                }

                if (this.textLayout != null) {
                    // Color and size are set on the shared paint just before drawing, so the
                    // cached layout draws with the view's current text color.
                    paint.setColor(this.getCurrentTextColor());
                    paint.setTextSize(this.getTextSize());
                    int translateX;
                    // With layout direction 1 the text starts after the end padding; otherwise it
                    // starts past the button and the start padding.
                    if (this.getLayoutDirection() == 1) {
                        translateX = this.getPaddingEnd();
                    } else {
                        translateX = intrinsicWidth + this.getPaddingStart();
                    }

                    canvas.save();
                    canvas.translate((float) translateX, 0.0F);
                    this.textLayout.draw(canvas);
                    canvas.restore();
                }

                // Returning here skips super.onDraw, which would otherwise draw the same text a
                // second time over this layout.
                return;
            }

            // With text present in any other case, the framework draws both the button and the
            // text, and the computed top is not used.
            if (!TextUtils.isEmpty(this.getText())) {
                super.onDraw(canvas);
                return;
            }

            // Only an empty label gets the button drawn by this method at the computed top.
            this.drawButton(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, top);
        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Runs only when neither dimension is fixed by the parent; fixed sizes are left as
        // measured.
        if (heightMode != 1073741824 && widthMode != 1073741824) {
            AnimatedStateListDrawable stateDrawable = this.animatedButtonDrawable;
            if (stateDrawable != null) {
                int intrinsicHeight = stateDrawable.getIntrinsicHeight();
                // Only an empty label with no background is shrunk, and only when the measured
                // height exceeds the drawable's height, for example from 72 down to 48.
                if (!TextUtils.isEmpty(this.getText()) || this.getBackground() != null || this.getMeasuredHeight() <= intrinsicHeight) {
                    return;
                }

                this.setMeasuredDimension(this.getMeasuredWidth(), this.animatedButtonDrawable.getIntrinsicHeight());
            }
        }

    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.logState("onVisibilityChanged");
        // On becoming visible (value 0), the system theme is re-applied, unless colors don't
        // follow the system or a custom button drawable was set.
        if (visibility == 0 && this.followSystemColor && !this.customButtonDrawable) {
            ColorResUtils.applySystemColorTheme(this.contextBridge, true, this, 0);
        }

    }

    @Override
    public void setChecked(boolean checked) {
        // Animations load lazily here, before super.setChecked, so the transition exists when the
        // state change triggers it; without a bridge, resource id, enabled state or focus, the
        // change is not animated.
        if (this.contextBridge != null && this.drawableResId != 0 && this.isEnabled() && this.hasWindowFocus()) {
            this.loadAnimations();
        }

        if (DEBUG) {
            TorviRiaLog.infoTagged("VRadioButton_ex", "setChecked:" + checked + " text:" + this.getText() + " hasWindowFocus():" + this.hasWindowFocus() + " hash: " + this.hashCode() + " windowVisible:" + this.getWindowVisibility() + " visbile:" + this.getVisibility() + " mAllowLoadAnimWithoutFocus:false");
        }

        super.setChecked(checked);
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        // The theme is re-applied at once with the new flag, even when the flag is unchanged.
        ColorResUtils.applySystemColorTheme(this.contextBridge, followSystemColor, this, 0);
    }

    @Override
    public final void setMyDynamicColor() {
        this.logState("setMyDynamicColor");
        ContextBridge bridge = this.contextBridge;
        // Day mode takes accent shade 600 for the background and neutral shade 300, passed through
        // ColorHelper, for the frame.
        int backgroundColor = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_600, bridge, ColorResUtils.SYSTEM_ACCENT1_PREFIX);
        int systemFrameColor = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_300, bridge, ColorResUtils.SYSTEM_NEUTRAL2_PREFIX);
        int frameColor = ColorHelper.resolveColor(systemFrameColor);
        // The drawable is rebuilt only when a color actually changed, which avoids recreating the
        // state drawable on repeated callbacks.
        if (this.currentRadioBackgroundColor != backgroundColor || this.currentRadioFrameColor != frameColor) {
            this.currentRadioBackgroundColor = backgroundColor;
            this.currentRadioFrameColor = frameColor;
            this.updateButtonDrawable();
        }

    }

    @Override
    public final void setMyDynamicColorNightMode() {
        this.logState("setMyDynamicColorNightMode");
        ContextBridge bridge = this.contextBridge;
        // Night mode uses the lighter accent shade 200 for the background and neutral shade 400
        // for the frame.
        int backgroundColor = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_200, bridge, ColorResUtils.SYSTEM_ACCENT1_PREFIX);
        int systemFrameColor = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_400, bridge, ColorResUtils.SYSTEM_NEUTRAL2_PREFIX);
        int frameColor = ColorHelper.resolveColor(systemFrameColor);
        if (this.currentRadioBackgroundColor != backgroundColor || this.currentRadioFrameColor != frameColor) {
            this.currentRadioBackgroundColor = backgroundColor;
            this.currentRadioFrameColor = frameColor;
            this.updateButtonDrawable();
        }

    }

    public void setRadioBackgroundColor(int color) {
        this.logState("setRadioBackgroundColor");
        // Stores the default that setViewDefaultColor restores, then re-applies the theme with the
        // current follow flag.
        this.defaultRadioBackgroundColor = color;
        ColorResUtils.applySystemColorTheme(this.contextBridge, this.followSystemColor, this, 0);
    }

    public void setRadioFrameColor(int color) {
        this.defaultRadioFrameColor = color;
        ColorResUtils.applySystemColorTheme(this.contextBridge, this.followSystemColor, this, 0);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Only logs the color state; the passed array changes no field.
        this.logState("setSystemColorByDayModeRom14");
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        this.logState("setSystemColorNightModeRom14");
    }

    @Override
    public void setSystemColorRom13AndLess(float value) {
        // Only logs; the value is not stored.
        this.logState("setSystemColorRom13AndLess");
    }

    public void setVBackgroundDrawable(Drawable drawable) {
        this.setBackgroundDrawable(drawable);
    }

    public void setVButtonDrawable(Drawable drawable) {
        // Passing null clears the custom flag, so becoming visible re-applies the system theme
        // again.
        this.setButtonDrawable(drawable);
        boolean custom;
        if (drawable != null) {
            custom = true;
        } else {
            custom = false;
        }

        this.customButtonDrawable = custom;
    }

    @Override
    public final void setViewDefaultColor() {
        this.logState("setViewDefaultColor");
        // Copies the defaults into the current colors and rebuilds only when they differ.
        if (this.currentRadioBackgroundColor != this.defaultRadioBackgroundColor || this.currentRadioFrameColor != this.defaultRadioFrameColor) {
            this.currentRadioBackgroundColor = this.defaultRadioBackgroundColor;
            this.currentRadioFrameColor = this.defaultRadioFrameColor;
            this.updateButtonDrawable();
        }

    }

    /**
     * Only delegates to RadioButton, so contextBridge and colorConfig stay null until assigned
     * elsewhere.
     */
    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
