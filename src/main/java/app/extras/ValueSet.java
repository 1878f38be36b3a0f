/*
 * Keeps either a list of keyframe values (mode 1) or an empty insertion-ordered map (mode 0) in a
 * single Object field, and the mode says which form it holds. The AnimatableValue methods and the
 * mode-1 branch of toString cast that field to List, so they expect the list form.
 */
package app.extras;

import app.animation.scalar.ScalarValue;
import app.animation.values.AnimatableValue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ValueSet implements AnimatableValue {
    public final int mode;
    public final Object values;

    public ValueSet(List extras) {
        this.mode = 1;
        this.values = extras;
    }

    @Override // app.animation.values.AnimatableValue
    public List getKeyframes() {
        return (List) this.values;
    }

    @Override // app.animation.values.AnimatableValue
    public boolean isAnimated() {
        List extras = (List) this.values;
        // The list counts as not animated when it is empty or holds one element whose isStatic()
        // is true; for example, two elements make it animated.
        return !(extras.isEmpty() || extras.size() == 1 && ((ScalarValue) extras.get(0)).isStatic());
    }

    @Override // java.lang.Object
    public String toString() {
        // Mode 1 yields an empty string for an empty list, or "values=[a, b]" otherwise. Mode 0
        // falls back to Object.toString.
        switch (this.mode) {
            case 1:
                StringBuilder ret = new StringBuilder();
                List extras = (List) this.values;
                if (!extras.isEmpty()) {
                    ret.append("values=");
                    ret.append(Arrays.toString(extras.toArray()));
                }
                return ret.toString();
            default:
                return super.toString();
        }
    }

    public ValueSet() {
        this.mode = 0;
        this.values = new LinkedHashMap();
    }
}
