package app.fingerprint.style;

import app.fingerprint.model.ActivityLifecycleTracker;
import app.fingerprint.model.IconColor;

import java.util.HashMap;
import java.util.Map;

/**
 * The double-colour icon tables: the layer template of each icon style name, and the two colours
 * of each double-colour id (the "fingerprint_icon_double_color" setting). The styles and colours
 * are the system's theme data and do not ship with the app, so both start empty: a style without a
 * template draws the fixed icon, and a missing colour entry falls back to the default single
 * colour.
 */
public final class DialogRef {
    public static final Map<String, ActivityLifecycleTracker> styleTemplates = new HashMap<>();
    public static final Map<Integer, IconColor> doubleColors = new HashMap<>();
}
