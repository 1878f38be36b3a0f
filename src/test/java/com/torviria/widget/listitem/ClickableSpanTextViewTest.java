/*
 * Tests ClickableSpanTextView's press fade, which scales a colour's alpha, and setSpanColor, which
 * tints each clickable span's range with a ForegroundColorSpan.
 */
package com.torviria.widget.listitem;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Link tinting and the press fade of the link text view. */
@RunWith(RobolectricTestRunner.class)
public class ClickableSpanTextViewTest {

    @Test
    public void pressAlphaScalesTheColoursOwnAlphaAndKeepsItsRgb() {
        // 255 times 0.3 is about 76.5 and gives 0x4C, which is 76; 0x80 is 128, and half of it is
        // 0x40. The RGB part 3366CC is left unchanged.
        assertEquals(0x4C3366CC, ClickableSpanTextView.applyAlpha(0xFF3366CC, 0.3f));
        assertEquals(0x403366CC, ClickableSpanTextView.applyAlpha(0x803366CC, 0.5f));
    }

    @Test
    public void spanColourIsLaidOverEachLinkOnly() {
        ClickableSpanTextView view = new ClickableSpanTextView(RuntimeEnvironment.getApplication(), null);
        SpannableString text = new SpannableString("see the film tips");
        // The link covers characters 8 to 12, the word film.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        view.setSpanColor(0xFF112233);

        Spanned shown = (Spanned) view.getText();
        ForegroundColorSpan[] tints = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // One link gives one tint, placed at exactly the link's start and end, and the rest of the
        // text gets none.
        assertEquals(1, tints.length);
        assertEquals(0xFF112233, tints[0].getForegroundColor());
        assertEquals(8, shown.getSpanStart(tints[0]));
        assertEquals(12, shown.getSpanEnd(tints[0]));
    }
}
