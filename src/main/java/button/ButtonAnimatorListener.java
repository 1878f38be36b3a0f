/*
 * Animator listener tied to a ButtonHelper and an integer kind. On cancel and on end, every branch
 * only calls getClass on the owner, which throws NullPointerException if the owner is null and
 * otherwise changes no state.
 */
package button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ButtonAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ButtonHelper owner;

    public ButtonAnimatorListener(ButtonHelper buttonHelper, int i) {
        this.kind = i;
        this.owner = buttonHelper;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                this.owner.getClass();
                return;
            default:
                this.owner.getClass();
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                this.owner.getClass();
                return;
            default:
                this.owner.getClass();
                return;
        }
    }
}
