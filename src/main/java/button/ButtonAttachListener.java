/*
 * Window-attach observer for a VButton. Attaching does nothing; detaching logs when debug logging
 * is on and removes the listener held in the button's field f from the button's current
 * ViewTreeObserver.
 */
package button;

import android.view.ViewTreeObserver;

import app.util.TorviRiaLog;

import com.torviria.widget.button.VButton;

public final class ButtonAttachListener implements ViewTreeObserver.OnWindowAttachListener {
	public final VButton button;

	public ButtonAttachListener(VButton vButton) {
		this.button = vButton;
	}

	@Override
	public final void onWindowAttached() {
	}

	@Override
	public final void onWindowDetached() {
		if (TorviRiaLog.DEBUG_ENABLED) {
			TorviRiaLog.debugTagged("vbutton_ex_5.0.2.2_VButton", "onWindowDetached");
		}
		VButton vButton = this.button;
		ViewTreeObserver viewTreeObserver = vButton.getViewTreeObserver();
		viewTreeObserver.removeOnWindowAttachListener(vButton.f);
	}
}
