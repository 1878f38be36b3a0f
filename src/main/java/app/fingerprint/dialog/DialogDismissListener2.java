/*
 * Clears the extra field of the given ChildViewManager whenever the dialog it listens to is
 * dismissed, so that field holds nothing after dismissal.
 */
package app.fingerprint.dialog;

import android.content.DialogInterface;

import app.widget.ChildViewManager;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final ChildViewManager dialogHolder;

    public DialogDismissListener2(ChildViewManager dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.dialogHolder.extra = null;
    }
}
