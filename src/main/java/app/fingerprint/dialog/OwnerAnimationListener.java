/*
 * Restarts a button's fade when a drawable animation ends, as long as the force flag was set and
 * the owner's button node has pendingFrame 2.
 */
package app.fingerprint.dialog;

import app.animation.drawable.AnimationEndListener;
import app.animation.drawable.BaseDrawable;
import app.animation.drawable.FrameAnimationDrawable;
import ui.layer.ButtonView;

public final class OwnerAnimationListener implements AnimationEndListener {

    public final ButtonView owner;
    public final boolean force;

    public OwnerAnimationListener(ButtonView owner, boolean force) {
        this.owner = owner;
        this.force = force;
    }

    /**
     * The drawable and frame arguments are ignored. Only the owner's state decides, and a null
     * buttonNode means no fade.
     */
    @Override
    public final void onFrameEnd(BaseDrawable drawable, int frame) {
        boolean pendingFrame = false;
        final FrameAnimationDrawable button = owner.buttonNode;
        if (button != null) {
            pendingFrame = (button.pendingFrame == 2);
        }
        if (pendingFrame) {
            if (force) {
                owner.startFadeAnimation(200, true);
            }
        }

    }
}
