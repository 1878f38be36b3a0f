/*
 * Array adapter for multi-choice rows. It binds each item's text to android.R.id.text1 in the
 * given row layout, and as each row is built it marks it checked in the list when
 * params.checkedItems says so.
 */
package app.dialog;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class CheckedListAdapter extends ArrayAdapter {
    public final AlertParams params;
    public final RecycleListView listView;

    public CheckedListAdapter(AlertParams alertParams, ContextThemeWrapper contextThemeWrapper, int resource, CharSequence[] items, RecycleListView recycleListView) {
        super(contextThemeWrapper, resource, android.R.id.text1, items);
        this.params = alertParams;
        this.listView = recycleListView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        boolean[] checkedItems = this.params.checkedItems;
        // Only sets rows checked; a false entry leaves the list's state as it is. checkedItems
        // must be at least as long as the items array, or indexing by position throws.
        if (checkedItems != null && checkedItems[position]) {
            this.listView.setItemChecked(position, true);
        }
        return view;
    }
}
