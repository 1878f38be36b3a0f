package widget;

import android.os.Message;
import android.view.View;

import app.dialog.AlertDialogController;

/**
 * Click listener of an alert dialog's buttons, by kind. 1: an AlertDialogController button; the
 * button's message is sent if it has one, then the dialog is dismissed.
 */
public final class ControllerCallback implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ControllerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        AlertDialogController controller = (AlertDialogController) target;
        Message message = null;
        if (view == controller.mBtnPositive) {
            message = controller.mBtnPositiveMessage;
        } else if (view == controller.mBtnNegative) {
            message = controller.mBtnNegativeMessage;
        } else if (view == controller.mBtnNeutral) {
            message = controller.mBtnNeutralMessage;
        }
        if (message != null) {
            Message.obtain(message).sendToTarget();
        }
        // what 1 of the button handler dismisses the dialog in obj
        controller.mButtonHandler.obtainMessage(1, controller.mDialog).sendToTarget();
    }
}
