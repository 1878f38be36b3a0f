/*
 * Checks that TextGradientDrawable draws its gradient first and its text on top of it, by
 * recording the calls a Canvas subclass receives.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drawing a gradient drawable with its text. */
@RunWith(RobolectricTestRunner.class)
public class TextGradientDrawableTest {

    @Test
    public void textIsDrawnOverTheGradient() {
        TextGradientDrawable drawable = new TextGradientDrawable();
        drawable.setColor(Color.RED);
        drawable.setBounds(0, 0, 100, 40);
        // text and paint are set directly as fields; the text draw needs a paint.
        drawable.text = "42";
        drawable.paint = new Paint();
        List<String> drawn = new ArrayList<>();
        // Only drawRect and drawText are overridden to record their order; other canvas calls go
        // on to the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn.add("gradient");
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };

        drawable.draw(canvas);

        // The expected list fixes both count and order: one gradient draw, then the text.
        assertEquals(List.of("gradient", "42"), drawn);
    }
}
