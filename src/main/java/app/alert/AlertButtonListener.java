package app.alert;

import android.os.Message;
import android.view.View;

import app.dialog2.DialogController;

/**
 * Click listener of a dialog's buttons, by kind. 4: a ThemedDialog button; the neutral button sends
 * its click message if it has one, and every button then dismisses the dialog.
 */
public final class AlertButtonListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public AlertButtonListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        DialogController controller = (DialogController) target;
        if (view == controller.neutralButton && controller.clickMessage != null) {
            Message.obtain(controller.clickMessage).sendToTarget();
        }
        // what 1 of the controller's handler dismisses its dialog
        controller.lifecycle.obtainMessage(1).sendToTarget();
    }
}
