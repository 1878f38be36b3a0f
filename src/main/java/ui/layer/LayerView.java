/*
 * Lays out the ButtonView children of a layer. Each button is placed so that its measured size is
 * centred on the point given by its bitmapWidth and bitmapHeight fields. Children of any other
 * type are not laid out here.
 */
package ui.layer;

import app.core.AppLog;
import app.view.ViewNode;

public final class LayerView extends ViewNode {
    public float[] cornerRadii;

    @Override
    public final void onLayout(int left, int top, int right, int bottom) {
        int count = getChildCount();
        AppLog.debug("Layer", "onLayout layer width:%d, height:%d, children count: %d", (bounds.right - bounds.left), (bounds.bottom - bounds.top), count);
        for (int i = 0; i < count; ++i) {
            ViewNode child = getChild(i);
            if (child instanceof ButtonView) {
                ButtonView view = (ButtonView) child;
                int startX = view.posX;
                int startY = view.posY;
                // The button is re-measured when its preset values differ from the stored layout
                // position or when flag bit 4 is set; otherwise the earlier measured size is
                // reused.
                if (startX != child.layoutX || startY != child.layoutY
                        || ((child.flags & 4) != 0)) {
                    child.layoutX = startX;
                    child.layoutY = startY;
                    child.flags &= ~2/*FLAG_MEASURED*/;
                    // the button measures itself to its preset size
                    ButtonView measured = (ButtonView) child;
                    // The same posX and posY are used here as the measured width and height.
                    int presetWidth = measured.posX;
                    int presetHeight = measured.posY;
                    measured.flags |= 2/*FLAG_MEASURED*/;
                    measured.measuredWidth = presetWidth;
                    measured.measuredHeight = presetHeight;
                    if ((child.flags & 2/*FLAG_MEASURED*/) == 0) {
                        throw new IllegalStateException(child.getClass().getName()
                                + " should call setMeasuredSize() in onMeasure()");
                    }
                }

                int measuredWidth = view.measuredWidth;
                int measuredHeight = view.measuredHeight;
                // bitmapWidth and bitmapHeight act as the button's centre. For example,
                // bitmapWidth 540 and measuredWidth 200 give x 440, so the button spans 440 to
                // 640.
                int x = view.bitmapWidth - (measuredWidth / 2);
                int y = view.bitmapHeight - (measuredHeight / 2);

                AppLog.debug("Layer", "onLayout button x:%d, y:%d, width:%d, height:%d", x, y, measuredWidth, measuredHeight);
                view.layout(x, y, x + measuredWidth, y + measuredHeight);
            }
        }
    }
}
