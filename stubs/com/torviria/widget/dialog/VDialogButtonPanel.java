package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Host stand-in for the vendor widget SDK's dialog button row. In vertical mode the buttons are
 * stacked: measuring them turns the row vertical.
 */
public class VDialogButtonPanel extends LinearLayout {
    public boolean verticalMode;

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void measureButtons(int width, boolean force) {
        if (verticalMode && (force || getOrientation() == HORIZONTAL)) {
            setOrientation(VERTICAL);
        }
    }
}
