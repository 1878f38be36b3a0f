/*
 * Consumer that styles a bubble TextView for the scroller. It sets a minimum size and end margin
 * from dimension resources and right, vertically centered gravity in its FrameLayout params. It
 * also applies a background drawable tinted with ThumbDrawables.tintColor, centered single-line
 * text ellipsized in the middle, and text color, pixel size and weight from resources.
 */
package scrollbar;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.ColorResUtils;
import app.util.FontWeightUtils;
import config.ConfigCallback;
import java.util.function.Consumer;

public final class ScrollLabelInitializer implements Consumer {
    @Override
    public final void accept(Object o) {
        TextView bubble = (TextView) o;
        Resources res = bubble.getResources();
        int minSize = res.getDimensionPixelSize(2131165570);
        int margin = res.getDimensionPixelOffset(2131165569);
        bubble.setMinimumWidth(minSize);
        bubble.setMinimumHeight(margin);
        // The cast requires FrameLayout.LayoutParams already on the view; FastScroller sets them
        // just before calling accept, and null params would throw at the next line.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        // 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL.
        params.gravity = 21;
        params.setMarginEnd(res.getDimensionPixelOffset(2131165568));
        bubble.setLayoutParams(params);
        ColorResUtils.applySystemColorTheme(bubble.getContext(), true, new ConfigCallback(bubble, 24, res), 0);
        Drawable background = res.getDrawable(2131230932);
        // tintColor is read when accept runs, so it has to be assigned before the bubble is
        // initialized or the static default is used.
        background.setTintList(ColorStateList.valueOf(ThumbDrawables.tintColor));
        bubble.setBackground(background);
        bubble.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        bubble.setGravity(17);
        bubble.setIncludeFontPadding(false);
        bubble.setSingleLine(true);
        bubble.setTextColor(res.getColor(2131099823));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel dimension is applied unscaled.
        bubble.setTextSize(0, (float) res.getDimensionPixelSize(2131165571));
        FontWeightUtils.setTypeFaceStyle(bubble, 70);
    }
}
