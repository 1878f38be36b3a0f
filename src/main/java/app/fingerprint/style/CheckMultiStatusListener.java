package app.fingerprint.style;

import java.util.HashMap;
import java.util.Map;

/**
 * The icon-name tables of the quick-start and hint icons: the names drawn as the system's own
 * round drawables (any other name is an app package whose icon is used), and the screen-off
 * drawable of each hint icon style. Both are the system's theme data and do not ship with the
 * app, so both start empty: every quick-start name is taken as an app package, and a style with
 * no screen-off entry has no screen-off icon.
 */
public final class CheckMultiStatusListener {
    public static final String[] roundIconNames = {};
    public static final Map<String, String> screenOffIconNames = new HashMap<>();
}
