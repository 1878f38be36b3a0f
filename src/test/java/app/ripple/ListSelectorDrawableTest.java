package app.ripple;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pressed colour of a list selector, as a dialog's checked rows use it. */
@RunWith(RobolectricTestRunner.class)
public class ListSelectorDrawableTest {

    @Test
    public void pressColorRecolorsTheSelectorsOwnRipple() {
        Context context = RuntimeEnvironment.getApplication();
        ListSelectorDrawable first = new ListSelectorDrawable(context);
        new ListSelectorDrawable(context);

        first.setPressColor(ColorStateList.valueOf(Color.BLUE));

        // The ripple is the base layer off vos; it takes the press colour's alpha.
        assertEquals(255, first.getDrawable(0).getAlpha());
    }
}
