package com.torviria.resmap.attr;

import android.widget.TextView;

/**
 * Host stand-in for the vendor widget SDK's attribute record of a text view: the global text colour
 * is applied to the view at once.
 */
public class TextViewAttr extends BaseViewAttr {
    public int globalTextColorRes;

    public TextViewAttr(TextView view) {
        super(view);
    }

    public void setGlobalTextColor(int colorRes) {
        globalTextColorRes = colorRes;
        if (colorRes != 0) {
            ((TextView) view).setTextColor(view.getContext().getColorStateList(colorRes));
        }
    }
}
