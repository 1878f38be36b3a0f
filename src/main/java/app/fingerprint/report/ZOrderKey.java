package app.fingerprint.report;

import app.animation.drawable.BaseDrawable;

import java.util.function.ToIntFunction;

/**
 * Sort keys of drawables. Kind 1: the z-order, which is the drawable's id; lower ids draw first.
 */
public final class ZOrderKey implements ToIntFunction<BaseDrawable> {
    public final int kind;

    public ZOrderKey(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(BaseDrawable drawable) {
        return drawable.id;
    }
}
