/*
 * Builds accessibility node info for a custom button from its ButtonHelper. The node is labeled
 * with the helper's text when no content description is set, is reported as a platform Button, and
 * gets a click action only while the button is enabled and clickable.
 */
package button;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
    public final ButtonHelper helper;

    public ButtonAccessibilityDelegate(ButtonHelper buttonHelper) {
        this.helper = buttonHelper;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        ButtonHelper buttonHelper = this.helper;
        // With no description set, the label text is spoken instead, or an empty string when no
        // text view exists.
        if (TextUtils.isEmpty(buttonHelper.contentDescription)) {
            StringBuilder sb = new StringBuilder();
            TextView textView2 = buttonHelper.textView;
            if (textView2 != null) {
                sb.append(textView2.getText());
            }
            accessibilityNodeInfo.setContentDescription(sb.toString());
            sb.setLength(0);
        }
        accessibilityNodeInfo.setClassName(Button.class.getName());
        if (buttonHelper.button.isEnabled() && buttonHelper.button.isClickable()) {
            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }
}
