package app.params;

/**
 * What DialogBuilder collects before create: the content (alert) and the feature flags, whose
 * value create hands to ThemedDialog as its theme.
 */
public final class DialogParams {
    public AlertParams alert;
    public int flags;
}
