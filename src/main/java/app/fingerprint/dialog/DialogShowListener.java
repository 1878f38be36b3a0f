/*
 * On show, acquires the window lock under the key "film_tips_dialog" on the owner's
 * DialogController; DialogDismissListener releases the same key on dismiss.
 */
package app.fingerprint.dialog;

import android.content.DialogInterface;

import frame.FrameClock;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final FrameClock owner;

    public DialogShowListener(FrameClock owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        ((DialogController) owner.controller).windowTracker.acquire(0, "film_tips_dialog", false);
    }
}
