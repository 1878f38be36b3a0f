package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Host stand-in for the vendor widget SDK's rounded dialog frame (a vertical panel). A plain
 * stand-in: it keeps the highest corner (fillet) level it may use.
 */
public class VCustomRoundRectLayout extends LinearLayout {
    public int maxFilletLevel;

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxFilletLevel(int level) {
        maxFilletLevel = level;
    }
}
