package app.fingerprint.tasks;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * The framework's own lookup, for colour ints and lists the inflater could not read.
 */
public final class ColorStateListFallback {
    private ColorStateListFallback() {
    }

    public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
