/*
 * Reacts to dialog scroll callbacks by showing or hiding the top and bottom dividers of a
 * DialogController held in the untyped delegate field. Every callback casts the delegate, so it
 * must be a DialogController before any callback runs. onScrollableChanged writes the controller's
 * cancelable flag, and onStart, onStop and onRelease change dividers only while that flag is true.
 */
package app.color;

import app.dialog2.DialogController;
import app.dialog2.DialogScrollListener;
import app.util.TorviRiaLog;

public final class DelegateAdapter implements DialogScrollListener {
    public static volatile DelegateAdapter instance;
    public Object delegate;

    public DelegateAdapter(Object obj) {
        this.delegate = obj;
    }

    public DelegateAdapter() {
    }

    @Override // app.dialog2.DialogScrollListener
    public void onScrollableChanged(boolean scrollable) {
        TorviRiaLog.debugTagged("VDialog/VController", "topScrollView onScrollableChanged scrollable = " + scrollable);
        DialogController dialogController = (DialogController) this.delegate;
        // The scrollable state is stored in cancelable, which then drives whether the scroll view
        // is clickable and focusable.
        dialogController.cancelable = scrollable;
        dialogController.topScrollView.setClickable(scrollable);
        DialogController dialogController2 = (DialogController) this.delegate;
        dialogController2.topScrollView.setFocusable(dialogController2.cancelable);
        // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE, so content that cannot scroll
        // hides both dividers.
        if (!((DialogController) this.delegate).cancelable) {
            ((DialogController) this.delegate).bottomDivider.setVisibility(4);
            ((DialogController) this.delegate).topDivider.setVisibility(4);
            return;
        }
        ((DialogController) this.delegate).bottomDivider.setVisibility(0);
        ((DialogController) this.delegate).topDivider.setVisibility(0);
        // A scrollY of 0 means the top is reached, so the top divider hides. A scrollY at range
        // minus extent (for example 400 - 300 = 100) means the bottom is reached, so the bottom
        // divider hides. Between the two, both stay shown.
        if (((DialogController) this.delegate).topScrollView.getScrollY() <= 0) {
            ((DialogController) this.delegate).topDivider.setVisibility(4);
        } else if (((DialogController) this.delegate).topScrollView.getScrollY() >= ((DialogController) this.delegate).topScrollView.getVerticalScrollRange() - ((DialogController) this.delegate).topScrollView.getVerticalScrollExtent()) {
            ((DialogController) this.delegate).bottomDivider.setVisibility(4);
        }
    }

    @Override
    public void onStart() {
        // At scroll start, scrollable content hides the top divider.
        if (((DialogController) this.delegate).cancelable) {
            ((DialogController) this.delegate).topDivider.setVisibility(4);
        }
    }

    @Override
    public void onStop() {
        // At scroll stop, scrollable content hides the bottom divider.
        if (((DialogController) this.delegate).cancelable) {
            ((DialogController) this.delegate).bottomDivider.setVisibility(4);
        }
    }

    @Override
    public void onRelease() {
        // Release shows both dividers again, undoing what onStart and onStop hid.
        if (((DialogController) this.delegate).cancelable) {
            ((DialogController) this.delegate).bottomDivider.setVisibility(0);
            ((DialogController) this.delegate).topDivider.setVisibility(0);
        }
    }
}
