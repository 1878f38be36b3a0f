package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The attached children of a list and their adapter positions.
 */
public abstract class LayoutManagerDelegate {
    public abstract int getChildCount();

    public static int getPosition(View view) {
        return ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    }
}
