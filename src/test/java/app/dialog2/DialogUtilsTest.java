/*
 * Checks that DialogUtils.hasEditText searches a view tree through nested groups. It returns false
 * for null and for a tree that holds only plain views, and true once an EditText sits inside a
 * child group.
 */
package app.dialog2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Whether a dialog's custom view takes text input (the dialog window then keeps the IME). */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void textFieldIsFoundAnywhereInTheCustomView() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        FrameLayout inner = new FrameLayout(context);
        root.addView(new TextView(context));
        root.addView(inner);
        // A plain TextView does not count, even though EditText extends it.
        assertFalse(DialogUtils.hasEditText(root));

        // The EditText is added one group down, inside the FrameLayout, so only a search that
        // descends into child groups finds it.
        inner.addView(new EditText(context));
        assertTrue(DialogUtils.hasEditText(root));
        assertFalse(DialogUtils.hasEditText(null));
    }
}
