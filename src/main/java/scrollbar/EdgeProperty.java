/*
 * IntProperty that reads and writes one edge of a View, chosen by the edge code: 0 bottom, 1 left,
 * 2 top, any other value right. get returns the current coordinate boxed as an Integer. setValue
 * calls the matching View setter, which moves only that edge, so the view's size changes while the
 * other three edges stay put.
 */
package scrollbar;

import android.util.IntProperty;
import android.view.View;

public final class EdgeProperty extends IntProperty {
    /**
     * Fixed at construction; every value other than 0, 1 and 2 selects the right edge.
     */
    public final int edge;

    public EdgeProperty(String name, int edge) {
        super(name);
        this.edge = edge;
    }

    @Override // android.util.Property
    public final Object get(Object obj) {
        switch (edge) {
            case 0:
                int b = ((View)obj).getBottom();
                return b;
            case 1:
                int l = ((View)obj).getLeft();
                return l;
            case 2:
                int t = ((View)obj).getTop();
                return t;
            default:
                int r = ((View)obj).getRight();
                return r;
        }
    }

    @Override // android.util.Property
    public final void set(Object view, Object value) {
        switch (edge) {
            case 0:
                this.set(view, (Integer)value);
                break;
            case 1:
                this.set(view, (Integer)value);
                break;
            case 2:
                this.set(view, (Integer)value);
                break;
            default:
                this.set(view, (Integer)value);
                break;
        }
    }

    @Override // android.util.IntProperty
    public final void setValue(Object view, int value) {
        switch (edge) {
            case 0:
                ((View) view).setBottom(value);
                return;
            case 1:
                ((View) view).setLeft(value);
                return;
            case 2:
                ((View) view).setTop(value);
                return;
            default:
                ((View) view).setRight(value);
                return;
        }
    }
}
