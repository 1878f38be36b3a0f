package app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a list dialog (AlertDialogController.mListView): the item click listeners keep its
 * checked rows and the item states in step.
 */
public class RecycleListView extends ListView {
    public RecycleListView(Context context) {
        this(context, null);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
