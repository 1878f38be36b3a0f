/*
 * Draws a list-item highlight with one base layer and fading overlays that it paints itself on
 * top. The base layer is a plain color layer on vos and a ripple elsewhere. onStateChange turns
 * the view state into setPressing, which starts a fast fade-in on activeEffect; on release,
 * setPressing moves that overlay into the effects array with a slower fade-out. draw paints the
 * base layer, drops overlays marked finished, then fills the bounds with pressColor at each
 * overlay's animated opacity. The static vosDevice flag, written by isVos, decides which states
 * count as pressed. clearEffects, jumpToCurrentState and setVisible end animations early and empty
 * the array.
 */
package app.ripple;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import config.ConfigCallback;
import app.density.SystemUtils;
import app.util.ColorResUtils;
import app.util.TorviRiaLog;

public final class ListSelectorDrawable extends LayerDrawable {

    /**
     * This instance's base layer when it is a ripple (off vos), recolored by setPressColor; null
     * on vos.
     */
    public RippleDrawable pressedRipple;
    public static final boolean debug = TorviRiaLog.DEBUG_ENABLED;
    /**
     * Shared by every instance and overwritten by each isVos call; onStateChange reads it to
     * decide whether a plain press turns the highlight on.
     */
    public static Boolean vosDevice = false;
    public final ColorStateList baseColor;
    /**
     * Created lazily by draw or setColorFilter and then reused, so a color filter set before the
     * first draw is still in place when it happens.
     */
    public Paint paint;
    /**
     * Overlay for the press in progress; startEnterAnimation sets it, release hands it to effects,
     * and it is null while nothing is pressed.
     */
    public OpacityEffect activeEffect;
    /**
     * Fading-out overlays, allocated with ten slots on the first release; only the first
     * effectCount entries are live and later slots are null.
     */
    public SelectorEffect[] effects;
    /**
     * Target of the fade-in and start of the fade-out; only setPressColor updates it, from the
     * alpha of pressColor's pressed-state color.
     */
    public int pressAlpha = 0;
    /**
     * Fixed to true in the constructor, so the selected and activated states always count in
     * onStateChange.
     */
    public final boolean alwaysActive;
    /**
     * Last value passed to setPressing; setVisible uses it to restart the fade-in when the
     * drawable is shown again.
     */
    public boolean pendingEnter;
    public ColorStateList pressColor;
    public int effectCount;
    /**
     * Fixed at -1, so draw always takes its rectangle branch; a value of 1 or more would send
     * overlays through drawEffect as a shape code.
     */
    public final int rippleRadius;

    public ListSelectorDrawable(Context context) {
        // createBaseDrawable has to be static because it runs before any field of this instance is
        // set.
        super(new Drawable[]{createBaseDrawable(context)});
        // Null on vos, where layer 0 is a ColorDrawable, so there setPressColor only stores the
        // color and its alpha.
        this.pressedRipple = getDrawable(0) instanceof RippleDrawable ? (RippleDrawable) getDrawable(0) : null;
        this.alwaysActive = true;
        this.pendingEnter = false;
        this.pressColor = ColorStateList.valueOf(-855310);
        ColorStateList.valueOf(-1);
        this.effectCount = 0;
        this.rippleRadius = -1;
        // Same vos-dependent resource choice as createBaseDrawable; the isVos call also refreshes
        // vosDevice.
        int colorId = 2131099780;
        if (isVos(context)) {
            colorId = 2131099781;
        }
        ColorStateList baseColor = ColorStateList.valueOf(SystemUtils.getColorSafe(context, colorId));
        if (baseColor == null) {
            throw new IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color");
        } else {
            this.baseColor = baseColor;
            ConfigCallback callback = new ConfigCallback(this, context, 26, false);
            ColorResUtils.applySystemColorTheme(context, true, callback, 0);
            TorviRiaLog.debugTagged("vclickdrawable_ex_4.2.0.3", "vclickdrawable_ex_4.2.0.3");
        }
    }

    // On vos a plain color layer is used, elsewhere a ripple layer.
    private static Drawable createBaseDrawable(Context context) {
        int colorId = 2131099780;
        if (isVos(context)) {
            colorId = 2131099781;
        }

        ColorStateList baseColor = ColorStateList.valueOf(SystemUtils.getColorSafe(context, colorId));
        ColorDrawable defaultDrawable = new ColorDrawable();
        Drawable result = defaultDrawable;
        if (isVos(context)) {
            TorviRiaLog.debugTagged("vclickdrawable_ex_4.2.0.3", "isVos6");
        } else {
            TorviRiaLog.debugTagged("vclickdrawable_ex_4.2.0.3", " not isVos6");
            // The ColorDrawable passed as mask limits the ripple to the layer rectangle, while the
            // resource color tints it.
            RippleDrawable rippleDrawable = new RippleDrawable(baseColor, null, new ColorDrawable(-1));
            result = rippleDrawable;
        }
        return result;
    }

    public static boolean isVos(Context context) {
        float romVersion = SystemUtils.getMergedRomVersion(context);
        String osName = SystemUtils.getOsName();
        // The comparison is strict: a merged ROM version of exactly 5.0 is not vos, but 5.1 with
        // the OS name "VOS" in any letter case is.
        boolean isVos = romVersion > 5.0f && "vos".equalsIgnoreCase(osName);
        vosDevice = isVos;
        return isVos;
    }

    public final void clearEffects() {
        int count = effectCount;
        SelectorEffect[] effects = this.effects;
        // Ends each stored overlay's animators so their final values apply before the slots are
        // dropped; while effects is still null, effectCount is 0 and the loop never touches it.
        for (int i = 0; i < count; i++) {
            effects[i].end2();
        }
        if (effects != null) {
            Arrays.fill(effects, 0, count, null);
        }
        effectCount = 0;
        invalidateSelf();
    }

    public final void invalidateLayer() {
        // Overlays use this through their owner field to ask for a redraw; it goes straight to the
        // LayerDrawable invalidation.
        super.invalidateSelf();
    }

    public final void setPressColor(ColorStateList color) {
        if (color == null) {
            throw new IllegalArgumentException("color cannot be null");
        } else {
            pressColor = color;
            // The alpha comes from the color for the pressed state, the same value onStateChange
            // treats as pressed, with the default color as fallback; for example, 0x33FFFFFF gives
            // pressAlpha 51.
            int pressColorInt = color.getColorForState(new int[]{16842919}, color.getDefaultColor());
            pressAlpha = Color.alpha(pressColorInt);
            if (debug) {
                TorviRiaLog.debugTagged("vclickdrawable_ex_4.2.0.3", "pressColor:" + Integer.toHexString(pressColorInt) + "  mPressAlpha:" + pressAlpha + " this:" + this);
            }
            if (pressedRipple != null) {
                // On the ripple path the base layer gets the same alpha and color, so the ripple
                // matches the overlays.
                pressedRipple.setAlpha(pressAlpha);
                pressedRipple.setColor(color);
            }
            super.invalidateSelf();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // The base layer is painted first so the overlays land on top of it.
        super.draw(canvas);
        SelectorEffect[] effects = this.effects;
        int count = this.effectCount;
        int index = 0;
        int activeCount = 0;
        // Keep the unfinished effects at the front and clear the rest.
        for (index = 0; index < count; index++) {
            SelectorEffect effect = effects[index];
            if (!effect.finished) {
                effects[activeCount++] = effect;
            }
        }
        // Example: entries A finished, B live, C finished become B, null, null with effectCount 1;
        // nulling the tail releases the dropped effects.
        for (index = activeCount; index < count; index++) {
            effects[index] = null;
        }
        effectCount = activeCount;
        // The paint is set up only when an overlay exists, and a filter from setColorFilter stays
        // on it because the object is reused.
        if (activeEffect != null || activeCount > 0) {
            Paint paint = this.paint;
            if (paint == null) {
                paint = new Paint();
                this.paint = paint;
                paint.setAntiAlias(true);
                this.paint.setStyle(Paint.Style.FILL);
                paint = this.paint;
            }
            // The paint color follows the current drawable state; each overlay then overrides only
            // the alpha.
            int color = this.pressColor.getColorForState(getState(), -855310);
            paint.setColor(color);
            int rippleRadius = this.rippleRadius;
            if (activeCount > 0) {
                SelectorEffect[] entries = this.effects;
                for (index = 0; index < activeCount; index++) {
                    // The cast holds because setPressing stores only OpacityEffect instances in
                    // effects; pruneFinished drops stopped animators on every frame.
                    if (rippleRadius < 1) {
                        OpacityEffect opacityEffect = (OpacityEffect) entries[index];
                        opacityEffect.pruneFinished();
                        paint.setAlpha(opacityEffect.opacity);
                        canvas.drawRect(opacityEffect.owner.getBounds(), paint);
                    } else {
                        entries[index].drawEffect(rippleRadius, canvas, paint);
                    }
                }
            }
            // The held press is drawn last, above the overlays that are fading out.
            OpacityEffect active = activeEffect;
            if (active != null) {
                if (rippleRadius < 1) {
                    active.pruneFinished();
                    paint.setAlpha(active.opacity);
                    canvas.drawRect(active.owner.getBounds(), paint);
                } else {
                    active.drawEffect(rippleRadius, canvas, paint);
                }
            }
        }
    }

    public final void setPressing(boolean pressing) {
        // A repeated value does nothing, so repeated state updates from onStateChange do not
        // restart the animations.
        if (pendingEnter != pressing) {
            pendingEnter = pressing;
            if (pressing) {
                startEnterAnimation();
            } else {
                OpacityEffect active = activeEffect;
                if (active != null) {
                    if (effects == null) {
                        effects = new SelectorEffect[10];
                    }
                    // This cannot overflow the ten slots, because startEnterAnimation creates no
                    // overlay once effectCount reaches 10, and the count only grows here, where
                    // activeEffect is cleared.
                    effects[effectCount++] = active;
                    // The fade-out runs from pressAlpha down to 0 with the 300 ms exit timing; the
                    // overlay's listener is attached only to this animator.
                    ObjectAnimator animator = ObjectAnimator.ofInt(active, OpacityEffect.opacityProperty, active.owner.pressAlpha, 0);
                    OpacityEffect.configureAnimator(animator, false);
                    animator.addListener(active.listener);
                    // The fade-out waits until the effect has been shown for at least 100 ms.
                    long elapsed = AnimationUtils.currentAnimationTimeMillis() - active.startTime;
                    // Example: a press shown 40 ms ago gets a 60 ms delay and one shown 150 ms ago
                    // gets none; an elapsed time of exactly 0 also gets none, because only 1 to 99
                    // ms are padded.
                    animator.setStartDelay(elapsed > 0L && elapsed < 100L ? 100L - elapsed : 0L);
                    animator.start();
                    active.animators.add(animator);
                    // Clearing the field hands the overlay to the effects array, so the next press
                    // creates a fresh one.
                    activeEffect = null;
                }
            }
        }
    }

    public final void startEnterAnimation() {
        // Refuses a new press while ten overlays are still stored, which keeps setPressing within
        // the array.
        if (effectCount >= 10) {
            return;
        } else {
            // An existing overlay is reused, for example when setVisible restarts a held press.
            if (activeEffect == null) {
                activeEffect = new OpacityEffect(this);
            }
            activeEffect.owner.invalidateLayer();
            // setPressing reads this time to hold the highlight for at least 100 ms before fading.
            activeEffect.startTime = AnimationUtils.currentAnimationTimeMillis();
            // Earlier animators are cancelled rather than ended, and the new fade-in always runs
            // from 0 up to pressAlpha in 60 ms.
            for (int i = 0; i < activeEffect.animators.size(); i++) {
                ((Animator) activeEffect.animators.get(i)).cancel();
            }
            activeEffect.animators.clear();
            ObjectAnimator enterAnim = ObjectAnimator.ofInt(activeEffect, OpacityEffect.opacityProperty, 0, activeEffect.owner.pressAlpha);
            OpacityEffect.configureAnimator(enterAnim, true);
            enterAnim.start();
            activeEffect.animators.add(enterAnim);
        }
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final void getOutline(Outline outline) {
        outline.setRect(getBounds());
        // The 0-255 alpha is scaled to 0-1: 255 gives 1.0 and 51 gives 0.2.
        outline.setAlpha((float) getAlpha() / 255.0f);
    }

    @Override
    public final void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        TypedArray typedArray;
        if (theme == null) {
            // Without a theme, the attributes resolve through the resources alone; with one, theme
            // references in the XML can resolve as well.
            typedArray = resources.obtainAttributes(attrs, RippleAttrs.attrs);
        } else {
            typedArray = theme.obtainStyledAttributes(attrs, RippleAttrs.attrs, 0, 0);
        }
        super.setPaddingMode(1);
        super.inflate(resources, parser, attrs, theme);
        // An XML color replaces pressColor but leaves pressAlpha and the ripple unchanged, since
        // only setPressColor updates those.
        ColorStateList customColor = typedArray.getColorStateList(0);
        if (customColor != null) {
            pressColor = customColor;
        }
        // Recycled only after the color has been read; the array cannot be used afterwards.
        typedArray.recycle();
    }

    @Override
    public final boolean isStateful() {
        // Returning true makes views push their state changes here, and those changes drive
        // onStateChange and so the whole highlight.
        return true;
    }

    @Override
    public final void jumpToCurrentState() {
        super.jumpToCurrentState();
        OpacityEffect active = activeEffect;
        if (active != null) {
            // Ending the held press's animators jumps its opacity to the final value at once;
            // clearEffects then ends and drops the stored fading overlays.
            active.end2();
        }
        clearEffects();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        OpacityEffect active = activeEffect;
        if (active != null) {
            // Each overlay's owner is this drawable, so these calls all invalidate it, and the
            // overlays read the new bounds on the next draw.
            active.owner.invalidateLayer();
        }
        int count = effectCount;
        if (count > 0) {
            SelectorEffect[] entries = effects;
            for (int i = 0; i < count; i++) {
                entries[i].owner.invalidateLayer();
            }
        }
        super.invalidateSelf();
    }

    @Override
    public final boolean onStateChange(int[] states) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean selected = false;
        boolean activated = false;

        for (int i = 0; i < states.length; i++) {
            if (states[i] == 16842910) {
                enabled = true;
            } else if (states[i] == 16842908) {
                focused = true;
            } else if (states[i] == 16842919) {
                pressed = true;
            } else if (states[i] == 16843623) {
                hovered = true;
            } else if (states[i] == android.R.attr.state_selected || states[i] == android.R.attr.state_active) {
                selected = true;
            } else if (states[i] == android.R.attr.state_activated) {
                activated = true;
            }
        }
        if (debug) {
            TorviRiaLog.debugTagged("vclickdrawable_ex_4.2.0.3", "enabled:" + enabled + " focused:" + focused + " pressed:" + pressed + " hovered:" + hovered + " selected:" + selected + " activated:" + activated + " color:" + Integer.toHexString(pressColor.getColorForState(getState(), -855310)));
        }
        // Only on vos does a plain press show the highlight.
        if (vosDevice) {
            // Every flag requires enabled; with alwaysActive true, the vos rule reduces to enabled
            // plus any of pressed, hovered, selected or activated.
            setPressing((enabled && pressed) || ((enabled && hovered) || ((enabled && selected) && alwaysActive) || ((enabled && activated) && alwaysActive)));
        } else {
            // Off vos, pressed is left out: the ripple base layer gets the states through
            // super.onStateChange below and shows the press itself.
            setPressing((enabled && hovered) || ((enabled && selected) && alwaysActive) || ((enabled && activated) && alwaysActive));
        }
        // Returns LayerDrawable's answer on whether a layer changed; the overlay state has already
        // been handled above in any case.
        return super.onStateChange(states);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // Same lazy paint setup as draw, so the filter is kept even before the first draw; it
        // reaches the overlays only, not the base layer.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColorFilter(colorFilter);
        super.invalidateSelf();
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Hiding ends and drops every overlay and forgets the pending press, so nothing resumes
        // when the drawable is shown again.
        if (!visible) {
            OpacityEffect active = activeEffect;
            if (active != null) {
                active.end2();
                activeEffect = null;
                pendingEnter = false;
            }
            clearEffects();
        } else if (changed) {
            // On showing, a held press restarts its fade-in and jumpToCurrentState ends it at
            // once, so the highlight appears at full pressAlpha.
            if (pendingEnter) {
                startEnterAnimation();
            }
            jumpToCurrentState();
        }
        return changed;
    }
}
