/*
 * Mutable holder for a dialog's owner name, status code and unlock callback.
 */
package app.fingerprint.dialog;

import app.keyguard.bridge.UnlockCallback;

public final class DialogState {
    public String owner;
    public int status;
    public UnlockCallback callback;
}
