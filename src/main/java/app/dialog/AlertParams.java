/*
 * Plain holder for the values a dialog builder collects: title, message, icon, custom views, list
 * items or adapter or cursor, checked state and the button and item listeners. It is created from
 * a themed context, and its LayoutInflater comes from that same wrapper, so views it inflates use
 * that theme.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import android.database.Cursor;

public final class AlertParams {
    public Object adapter;
    public boolean checkable;
    /**
     * Per-item checked state for multi-choice lists. The list listeners and adapter read and write
     * it by position, so it must cover every item.
     */
    public boolean[] checkedItems;
    // when set, the dialog stays open after an item is clicked
    public boolean keepOpenOnSelect;
    public Cursor cursor;
    public View customTitleView;
    public View customView;
    public CharSequence[] items;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public CharSequence negativeButtonText;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener = null;
    public DialogInterface.OnClickListener negativeButtonListener = null;
    public Drawable icon = null;
    public CharSequence title = null;
    public CharSequence message = null;
    public DialogInterface.OnClickListener itemClickListener = null;
    /**
     * -1 is the starting value and selects no item.
     */
    public int checkedItem = -1;
    public final LayoutInflater mInflater;
    public final ContextThemeWrapper mThemeWrapper;

    public AlertParams(ContextThemeWrapper contextThemeWrapper) {
        this.mThemeWrapper = contextThemeWrapper;
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE. Asking the theme wrapper, not a
        // base context, keeps inflation on the wrapper's theme.
        this.mInflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
    }
}
