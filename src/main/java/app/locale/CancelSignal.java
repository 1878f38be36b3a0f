/*
 * Holds a cancel listener that is replaced under this object's lock and invoked at once if
 * cancellation was already flagged.
 */
package app.locale;

public final class CancelSignal {
    public boolean notified;
    public CancelListener listener;
    public boolean busy;

    public final void setCancelListener(CancelListener cancelListener) {
        boolean shouldNotify;
        synchronized (this) {
            // Blocks while busy is set; interruptions are swallowed and the wait resumes.
            while (this.busy) {
                try {
                    wait();
                } catch (InterruptedException unused) {
                }
            }
            // Setting the same listener again returns early and does not repeat the callback.
            if (this.listener != cancelListener) {
                this.listener = cancelListener;
                shouldNotify = this.notified;
            } else {
                return;
            }
        }
        // The callback runs after the lock is released, so onCancel does not hold this monitor.
        if (shouldNotify && cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
