package app.dialog2;

import android.view.Window;
import android.view.WindowManager;

import physics.SpringMotion;

/**
 * Moves the dialog window with the fling spring, from fromY to toY, and fades its dim from
 * dimAmount to nothing on the way.
 */
public final class SlideUpdateListener implements SpringMotion.UpdateListener {
    public final DialogDismissTouchHandler handler;
    public final float dimAmount;
    public final int fromY;
    public final int toY;

    public SlideUpdateListener(DialogDismissTouchHandler handler, float dimAmount, int fromY, int toY) {
        this.handler = handler;
        this.dimAmount = dimAmount;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public final void onAnimationUpdate(SpringMotion motion, float value, float velocity) {
        Window window = handler.window;
        WindowManager.LayoutParams attributes = window.getAttributes();
        float progress = toY == fromY ? 1.0f : (value - fromY) / (toY - fromY);
        attributes.y = (int) value;
        attributes.dimAmount = dimAmount * (1.0f - Math.min(1.0f, Math.max(0.0f, progress)));
        window.setAttributes(attributes);
    }
}
