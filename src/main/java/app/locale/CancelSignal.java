package app.locale;

public final class CancelSignal {
    public boolean notified;
    public ActivityLifecycleTracker listener;
    public boolean busy;

    /**
     * Waits while busy, then swaps the listener. The new listener is called outside the lock, and
     * only if notified was already set. Passing the current listener again does nothing.
     */
    public final void setCancelListener(ActivityLifecycleTracker activityLifecycleTracker) {
        boolean shouldNotify;
        synchronized (this) {
            while (this.busy) {
                try {
                    wait();
                } catch (InterruptedException unused) {
                }
            }
            if (this.listener != activityLifecycleTracker) {
                this.listener = activityLifecycleTracker;
                shouldNotify = this.notified;
            } else {
                return;
            }
        }
        if (shouldNotify) {
            activityLifecycleTracker.onCancel();
        }
    }
}
