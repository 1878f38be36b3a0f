package apps;

import app.fingerprint.style.CheckMultiStatusListener;

/**
 * The quick-start icon names that are the system's own round drawables rather than app packages;
 * the same table the icon sidecar reads (CheckMultiStatusListener.roundIconNames).
 */
public final class QuickStartApps {
    public static final String[] NAMES = CheckMultiStatusListener.roundIconNames;
}
