/*
 * Copies a bottom scroll view's scrollability into its DialogController and makes that view
 * clickable and focusable to match.
 */
package app.dialog2;

import android.view.View;

import app.util.TorviRiaLog;

public final class ScrollableListener implements DialogScrollListener {
	public final DialogController controller;

	public ScrollableListener(DialogController dialogController) {
		this.controller = dialogController;
	}

	@Override
	public final void onScrollableChanged(boolean scrollable) {
		TorviRiaLog.debugTagged("VDialog/VController", "bottomScrollView onScrollableChanged scrollable = " + scrollable);
		DialogController dialogController = this.controller;
		dialogController.scrollable = scrollable;
		dialogController.bottomScrollView.setClickable(scrollable);
		dialogController.bottomScrollView.setFocusable(dialogController.scrollable);
		// Dividers are only hidden here, never shown again, and INVISIBLE keeps their layout
		// space. bottomScrollView and both dividers must already be set when this fires.
		if (dialogController.scrollable) {
			dialogController.bottomDivider.setVisibility(View.INVISIBLE);
			dialogController.topDivider.setVisibility(View.INVISIBLE);
		}
	}
}
