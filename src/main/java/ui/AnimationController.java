package ui;

import android.view.View;

import app.keyguard.bridge.Dumpable;

/**
 * The icon dialog window as the controllers drive it. FingerprintDialogBase implements it; the
 * hooks with a default body are the ones only some dialogs have.
 */
public interface AnimationController extends Dumpable {
    void setIcon(int icon);

    void playAnimation(int type);

    void updateLayout();

    void dismiss();

    default void setTouchListener(View.OnTouchListener listener) {}

    default void relayout() {}

    default void redraw() {}

    default void onSurfaceChanged() {}

    default void updateDisplayMetrics() {}

    default void runNativeTest(String[] args) {}
}
