/*
 * Clickable span that, on click, has the node held by nodeInfo perform actionId, with spanId
 * passed in a Bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    /**
     * The only value placed in the action's Bundle.
     */
    public final int spanId;
    public final NodeInfoCompat nodeInfo;
    public final int actionId;

    public AccessibilityClickableSpan(int spanId, NodeInfoCompat nodeInfo, int actionId) {
        this.spanId = spanId;
        this.nodeInfo = nodeInfo;
        this.actionId = actionId;
    }

    @Override
	public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.nodeInfo.info.performAction(this.actionId, bundle);
    }
}
