package app.dialog2;

import java.lang.ref.WeakReference;

/**
 * A dialog's releaser as its activity's lifecycle tracker holds it: weakly, so a tracked dialog
 * that is gone can be collected.
 */
public final class DialogRef extends WeakReference<DialogReleaser> {
    public DialogRef(DialogReleaser releaser) {
        super(releaser);
    }
}
