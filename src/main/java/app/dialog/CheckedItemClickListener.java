/*
 * Handles taps on a multi-choice list. The list has already toggled the tapped row, so its new
 * checked state is copied into params.checkedItems when that array exists. That state is then
 * reported with the position to multiChoiceListener, passing the controller's dialog.
 */
package app.dialog;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

public final class CheckedItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final RecycleListView listView;
    public final AlertDialogController controller;

    public CheckedItemClickListener(AlertParams alertParams, RecycleListView recycleListView, AlertDialogController alertController) {
        this.params = alertParams;
        this.listView = recycleListView;
        this.controller = alertController;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AlertParams alertParams = this.params;
        boolean[] checkedItems = alertParams.checkedItems;
        AbsListView listView = this.listView;
        if (checkedItems != null) {
            checkedItems[position] = listView.isItemChecked(position);
        }
        // multiChoiceListener must be set. It is called even when checkedItems is null.
        alertParams.multiChoiceListener.onClick(this.controller.mDialog, position, listView.isItemChecked(position));
    }
}
