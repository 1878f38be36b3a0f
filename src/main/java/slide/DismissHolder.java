package slide;

import app.dialog2.DialogDismissTouchHandler;

/**
 * End listener of the spring that flings a dialog away: when the spring ends, the frame step
 * cancels the slide's dialog and puts its window back where it was.
 */
public final class DismissHolder {
    public final DialogDismissTouchHandler helper;

    public DismissHolder(DialogDismissTouchHandler helper) {
        this.helper = helper;
    }
}
