/*
 * Cleans up after the film tips dialog closes. It releases the window lock that DialogShowListener
 * took on show, if that lock is still held, then clears both the controller's dialog reference and
 * the helper slot in the shared ChildViewManager.
 */
package app.fingerprint.dialog;

import android.content.DialogInterface;

import app.widget.ChildViewManager;

import frame.FrameClock;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ChildViewManager state;
    public final FrameClock owner;

    public DialogDismissListener(ChildViewManager state, FrameClock owner) {
        this.state = state;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ChildViewManager state = this.state;
        // getClass() makes a null state fail here, before any cleanup runs.
        state.getClass();
        DialogController controller = (DialogController) owner.controller;
        if (controller.windowTracker.isLockedBy("film_tips_dialog")) {
            controller.windowTracker.release(0, "film_tips_dialog", false);
        }
        controller.filmTipsDialog = null;
        state.helper = null;
    }
}
