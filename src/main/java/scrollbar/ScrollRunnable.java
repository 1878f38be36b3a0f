/*
 * Runnable that performs one FastScroller action chosen by its action code. 0 fades the thumb
 * through fadeOutThumb, and 1 lays the scrollbar out again. Any other value fades the thumb
 * directly through the fader when fading is enabled.
 */
package scrollbar;

public final class ScrollRunnable implements Runnable {
    public final FastScroller owner;
    public final int action;

    public ScrollRunnable(FastScroller scroller, int action) {
        this.action = action;
        this.owner = scroller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (action) {
            case 0: {
                FastScroller thumbHide = owner;
                thumbHide.fadeOutThumb();
                return;
            }
            case 1: {
                FastScroller layoutScroll = owner;
                layoutScroll.layoutScrollbar();
                return;
            }
            default:
                FastScroller scroller = owner;
                // Repeats the fadeEnabled check of fadeOutThumb inline, so it behaves the same as
                // action 0.
                if (scroller.fadeEnabled) {
                    scroller.fader.fadeOut(scroller.thumbView);
                }
                return;
        }
    }
}
