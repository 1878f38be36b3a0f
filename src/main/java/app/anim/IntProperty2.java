package app.anim;

import android.util.IntProperty;

import app.ripple.OpacityEffect;

/**
 * Int property of the selector widgets, one kind a property: kind 1 is the opacity of an
 * OpacityEffect, which redraws its drawable when the value changes.
 */
public final class IntProperty2 extends IntProperty<Object> {
    public final int kind;

    public IntProperty2(Class<Integer> type, String name, int kind) {
        super(name);
        this.kind = kind;
    }

    @Override
    public final void setValue(Object object, int value) {
        OpacityEffect effect = (OpacityEffect) object;
        effect.opacity = value;
        effect.owner.invalidateLayer();
    }

    @Override
    public final Integer get(Object object) {
        return ((OpacityEffect) object).opacity;
    }
}
