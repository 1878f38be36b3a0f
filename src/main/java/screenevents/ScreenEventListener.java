package screenevents;

/**
 * Receives the sensor events that ScreenEventRegistry hands on while it is running.
 */
public interface ScreenEventListener {
    /** A finger touched the sensor; returns true when the touch was taken. */
    boolean onFingerprintDown(int userId);

    /** The sensor went back to idle. */
    void onUnlockSettled();
}
