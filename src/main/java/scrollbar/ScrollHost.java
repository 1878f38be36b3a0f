/*
 * Supplies the scroller with range, extent and offset on both axes, the overlay that holds its
 * views, and hooks for callbacks and listeners.
 */
package scrollbar;

import android.view.ViewGroupOverlay;

import res.ResItemList;

public interface ScrollHost {
    int getHorizontalExtent();
    int getVerticalScrollOffset2();
    int getHorizontalRange();
    int getVerticalRange();
    int getHorizontalScrollOffset2();
    int getVerticalExtent();
    void addAutoHideCallback(ScrollRunnable runnable);
    ViewGroupOverlay getOverlay2();
    void addScrollListener(ResItemList resItemList);
}
