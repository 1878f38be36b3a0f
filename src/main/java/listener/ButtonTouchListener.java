package listener;

import android.view.MotionEvent;
import android.view.View;

import button.ButtonHelper;

/**
 * Touch listener of a button, one kind a use: kind 1 is set on a style-5 button whose text is cut
 * to one line (ButtonHelper.setupTextEllipsis). It consumes nothing, so the button still gets
 * every touch and shows its own press state.
 */
public final class ButtonTouchListener implements View.OnTouchListener {
    public final int kind;
    public final ButtonHelper helper;

    public ButtonTouchListener(int kind, ButtonHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
