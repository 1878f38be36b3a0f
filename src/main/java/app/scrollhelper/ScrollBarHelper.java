package app.scrollhelper;

/**
 * The scroll-bar helper a VCustomScrollView keeps: the fast scroller that draws its thumb (a
 * scrollbar.FastScroller), or null when the view shows none.
 */
public class ScrollBarHelper {
    public Object fastScroller;
}
