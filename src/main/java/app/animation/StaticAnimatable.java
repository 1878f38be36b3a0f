/*
 * Wraps one fixed value as an animatable with no keyframes, so what it reports is what the value
 * callback resolves from that value.
 */
package app.animation;

import app.callback.ConfigCallback;
import app.value.ScalarValue;

import java.util.Collections;

public final class StaticAnimatable extends BaseAnimatable {
    public final Object value;

    public StaticAnimatable(ConfigCallback configCallback, Object value) {
        super(Collections.EMPTY_LIST);
        setValueCallback(configCallback);
        this.value = value;
    }

    @Override
    public final Object getValueAt(ScalarValue scalarValue, float keyframeProgress) {
        return getValue();
    }

    @Override
    public final float getEndProgress() {
        return 1f;
    }

    @Override
    public final void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public final Object getValue() {
        // Passes the fixed value as both start and end, and the current progress for all three
        // progress arguments; getValueAt returns the same result.
        return callback.resolveValue(0f, 0f, value, value, progress, progress, progress);
    }

    @Override
    public final void dispose() {
        if (callback != null) {
            super.dispose();
        }
    }
}
