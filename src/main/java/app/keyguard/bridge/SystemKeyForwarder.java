/*
 * Receives system key callbacks over the ISystemKeyListener binder interface and routes them into
 * the keyguard service. Two key codes become touch events, and every other key is forwarded to the
 * keyguard manager.
 */
package app.keyguard.bridge;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vivo.fingerprint.ui.ISystemKeyListener;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintCapability;
import app.core.AppLog;

public final class SystemKeyForwarder extends ISystemKeyListener.Stub {

	public final KeyguardService service;

	public SystemKeyForwarder(KeyguardService service) {
		this.service = service;
	}

	public final void onKey(int state, KeyEvent event) {
		// state 0 is down, 1 is up.
		int keycode = event.getKeyCode();
		AppLog.logEventAndInfo("FpuiKeyguardService", "onKey(keycode: " + keycode + ", " + state + ")");
		String name = DeviceUtils.modelName;
		final KeyguardService service = this.service;
		// Key 504 becomes a touch down or up at (0, 0) only when the fingerprint capability
		// reports hasFeature; otherwise it is dropped.
		if (keycode == 504) {
			final FingerprintCapability caps = (FingerprintCapability) Dependency.instance.getDependency(FingerprintCapability.class);
			if (caps.hasFeature) {
				service.dispatchTouchEvent(state == KeyEvent.ACTION_DOWN ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 0, 0);
			}
		} else if (keycode == 519) {
			// Key 519 cancels the current touch on down only; its up is dropped.
			if (state == KeyEvent.ACTION_DOWN) {
				service.dispatchTouchEvent(MotionEvent.ACTION_CANCEL, 0, 0);
			}
		} else {
			service.keyguardManager.dispatchKey(keycode, state);
		}
	}
}
