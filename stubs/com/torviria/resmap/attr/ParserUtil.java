package com.torviria.resmap.attr;

import android.view.View;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * Host stand-in for the vendor widget SDK's attribute helpers: one attribute record per view (a
 * TextViewAttr for text views), padding from dimension resources (id 0 gives 0), and the check that
 * an id names an app or framework resource (a package byte other than 0).
 */
public final class ParserUtil {
    private static final WeakHashMap<View, BaseViewAttr> attrs = new WeakHashMap<>();

    private ParserUtil() {
    }

    public static synchronized BaseViewAttr getOrCreateViewAttr(View view) {
        BaseViewAttr attr = attrs.get(view);
        if (attr == null) {
            attr = view instanceof TextView ? new TextViewAttr((TextView) view) : new BaseViewAttr(view);
            attrs.put(view, attr);
        }
        return attr;
    }

    public static void setViewPadding(View view, int leftRes, int topRes, int rightRes, int bottomRes) {
        if (view != null) {
            view.setPadding(size(view, leftRes), size(view, topRes), size(view, rightRes), size(view, bottomRes));
        }
    }

    public static boolean isValidResId(int resId) {
        return (resId >>> 24) != 0;
    }

    private static int size(View view, int resId) {
        return resId == 0 ? 0 : view.getResources().getDimensionPixelSize(resId);
    }
}
