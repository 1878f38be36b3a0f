/*
 * Holds process-wide static state: an Application reference, a shared counter starting at 3001,
 * and one lazily created AppContext.
 */
package app.color;

import android.app.Application;

import java.util.concurrent.atomic.AtomicInteger;

public final class AppContext {
    public static Application application = null;
    public static final AtomicInteger requestCode = new AtomicInteger(3001);
    public static volatile AppContext instance = null;

    /**
     * Double-checked locking: the volatile field lets a caller skip the lock once an instance has
     * been published.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }
}
