package res;

import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;

import scrollbar.FastScroller;

/**
 * Small objects of the fast scroller, one kind a use: kind 29 is the colour callback of the
 * scroller's label, which keeps the text colour it was given (it holds no view to recolour); the
 * FastScroller form is the scroll listener a ScrollHost takes (ScrollHost.addScrollListener).
 */
public final class ResItemList implements ISystemColorRom14 {
    public final int kind;
    public final FastScroller scroller;

    public ResItemList(int kind) {
        this.kind = kind;
        this.scroller = null;
    }

    public ResItemList(FastScroller scroller) {
        this.kind = 0;
        this.scroller = scroller;
    }

    @Override
    public final void setMyDynamicColor() {
    }

    @Override
    public final void setMyDynamicColorNightMode() {
    }

    @Override
    public final void setViewDefaultColor() {
    }
}
