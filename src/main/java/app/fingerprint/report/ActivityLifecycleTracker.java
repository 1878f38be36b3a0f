package app.fingerprint.report;

/**
 * The task stored for a key rhythm id: a match reports a bug through its center.
 */
public final class ActivityLifecycleTracker {
    public final BugreportCenter center;

    public ActivityLifecycleTracker(BugreportCenter center) {
        this.center = center;
    }
}
