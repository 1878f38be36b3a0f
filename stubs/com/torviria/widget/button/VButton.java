package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Host stand-in for the vendor widget SDK's button: a frame holding its text view, with the draw
 * type it was given (0 fill, 1 stroke, 2 text only; attribute "drawType") and the window-attach
 * listener its helper registers.
 */
public class VButton extends FrameLayout {
    public final TextView textView;
    public int drawType;
    public ViewTreeObserver.OnWindowAttachListener f;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawType = attrs != null ? attrs.getAttributeIntValue(null, "drawType", 0) : 0;
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public int getDrawType() {
        return drawType;
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }
}
