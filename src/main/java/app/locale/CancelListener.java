package app.locale;

/**
 * Told once when the CancelSignal it is set on is cancelled.
 */
public interface CancelListener {
    void onCancel();
}
