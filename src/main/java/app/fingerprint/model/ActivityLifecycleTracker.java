package app.fingerprint.model;

/**
 * The layer template of one double-colour icon style (DialogRef.styleTemplates): its layers are
 * drawn in order, each over the ones before.
 */
public final class ActivityLifecycleTracker {
    public final IconLayer[] layers;

    public ActivityLifecycleTracker(IconLayer... layers) {
        this.layers = layers;
    }
}
