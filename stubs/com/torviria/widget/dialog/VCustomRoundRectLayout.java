package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Host stand-in for the vendor widget SDK's rounded dialog frame. A plain stand-in: it keeps the
 * highest corner (fillet) level it may use.
 */
public class VCustomRoundRectLayout extends FrameLayout {
    public int maxFilletLevel;

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxFilletLevel(int level) {
        maxFilletLevel = level;
    }
}
