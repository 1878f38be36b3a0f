/*
 * Handles taps on a plain item list. It passes the controller's dialog and the tapped position to
 * params.itemClickListener, then dismisses the dialog unless keepOpenOnSelect is set.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class SimpleItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final AlertDialogController controller;

    public SimpleItemClickListener(AlertParams alertParams, AlertDialogController alertController) {
        this.params = alertParams;
        this.controller = alertController;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AlertParams alertParams = this.params;
        DialogInterface.OnClickListener itemClickListener = alertParams.itemClickListener;
        AlertDialogController alertController = this.controller;
        // itemClickListener must be set. It runs before dismissal, so it sees the dialog still
        // showing.
        itemClickListener.onClick(alertController.mDialog, position);
        if (!alertParams.keepOpenOnSelect) {
            alertController.mDialog.dismiss();
        }
    }
}
