/*
 * Mutable holder for one float, read and written directly through value.
 */
package motion;

public final class MotionValues {
    public float value;

    public MotionValues() {
    }
}
