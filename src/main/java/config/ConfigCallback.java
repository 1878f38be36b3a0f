package config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;

import app.ripple.ListSelectorDrawable;
import app.util.ColorResUtils;
import scrollbar.FastScroller;
import scrollbar.ThumbDrawables;

/**
 * Colour callback of the scroll bar and list selector widgets, one kind a widget (the kinds its
 * callers create): 24 the fast-scroll bubble (its tint, ThumbDrawables.tintColor), 25 the
 * fast-scroll thumb (FastScroller.thumbColor), 26 the pressed colour of a list selector. The
 * dynamic modes take the system accent shades (600 by day, 200 by night). The default mode gives
 * the bubble the theme accent colour, the thumb 0 (it keeps its own drawable) and the selector its
 * base colour.
 */
public final class ConfigCallback implements ISystemColorRom14 {
    public final Object target;
    public final Context context;
    public final int kind;

    public ConfigCallback(Object target, Context context, int kind, boolean unused) {
        this.target = target;
        this.context = context;
        this.kind = kind;
    }

    public ConfigCallback(Object target, int kind, Resources resources) {
        this.target = target;
        this.context = ((TextView) target).getContext();
        this.kind = kind;
    }

    @Override
    public final void setMyDynamicColor() {
        apply(ColorResUtils.getSystemColorById(ColorResUtils.SHADE_600, context, ColorResUtils.SYSTEM_ACCENT1_PREFIX));
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        apply(ColorResUtils.getSystemColorById(ColorResUtils.SHADE_200, context, ColorResUtils.SYSTEM_ACCENT1_PREFIX));
    }

    @Override
    public final void setViewDefaultColor() {
        if (kind == 25) {
            apply(0);
        } else if (kind == 26) {
            ListSelectorDrawable drawable = (ListSelectorDrawable) target;
            drawable.setPressColor(drawable.baseColor);
        } else {
            apply(ColorResUtils.getThemeAccentColor(context));
        }
    }

    private void apply(int color) {
        switch (kind) {
            case 24:
                ThumbDrawables.tintColor = color;
                return;
            case 25:
                ((FastScroller) target).thumbColor = color;
                return;
            default:
                ListSelectorDrawable drawable = (ListSelectorDrawable) target;
                // the selector keeps its own pressed alpha; only the hue follows the theme
                drawable.setPressColor(ColorStateList.valueOf((color & 0xffffff) | (drawable.baseColor.getDefaultColor() & 0xff000000)));
        }
    }
}
