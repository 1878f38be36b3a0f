package recycler;

import android.view.View;

/**
 * Child edges and available space along the scroll direction.
 */
public abstract class OrientationHelper {
    public abstract int getTotalSpace();

    public abstract int getDecoratedStart(View view);

    public abstract int getDecoratedEnd(View view);

    public abstract int getStartAfterPadding();
}
