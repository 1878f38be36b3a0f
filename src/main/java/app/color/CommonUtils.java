/*
 * Exposes one FrameClock, created when this class is first initialized.
 */
package app.color;

public abstract class CommonUtils {
    public static final clock.FrameClock sharedInstance = new clock.FrameClock();
}
