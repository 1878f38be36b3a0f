package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

public final class TextGradientDrawable extends GradientDrawable {
    public String text;
    public Paint paint;
    public int value;

    @Override
    public final void draw(Canvas canvas) {
        // The gradient goes down first, so the text lies on it; empty text or a null paint draws
        // no text.
        super.draw(canvas);
        if (!TextUtils.isEmpty(this.text)) {
            Paint paint = this.paint;
            if (paint != null) {
                canvas.drawText(this.text, (float)20, (float)20, paint);
            }
        }
    }
}
