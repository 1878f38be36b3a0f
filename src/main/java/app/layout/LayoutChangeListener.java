package app.layout;

import android.view.View;

import app.color.DelegateAdapter;
import app.dialog2.DialogController;

/**
 * Layout-change listener, by kind. 1: a ThemedDialog's root panel; when its size changes, the
 * content dividers are set again for the content's scroll state.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        DialogController controller = (DialogController) target;
        if (controller.topDivider != null && controller.bottomDivider != null && controller.topScrollView != null) {
            // DelegateAdapter keeps the content's scrollable state in cancelable
            new DelegateAdapter(controller).onScrollableChanged(controller.cancelable);
        }
    }
}
