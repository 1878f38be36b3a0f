/*
 * Runs the pending task of the PostTaskHelper registered under its id in
 * CallbackRegistry.callbacks, on whatever thread executes it; the Bundle is accepted but not kept.
 */
package app.color;

import android.os.Bundle;

import com.vivo.fingerprintui.keyguard.PostTaskHelper;

public final class CallbackRunnable implements Runnable {
    public final int callbackId;

    public CallbackRunnable(int callbackId, Bundle bundle) {
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
        int callbackId = this.callbackId;
        // Locking CallbackRegistry.class serialises the lookup and the task with any other code
        // holding that lock; an unknown id, or a task that throws, does nothing.
        synchronized (CallbackRegistry.class) {
            PostTaskHelper postTaskHelper = (PostTaskHelper) CallbackRegistry.callbacks.get(callbackId);
            if (postTaskHelper != null) {
                try {
                    postTaskHelper.postPendingTask();
                } catch (Exception unused) {
                }
            }
        }
    }
}
