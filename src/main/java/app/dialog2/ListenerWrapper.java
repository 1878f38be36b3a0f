/*
 * Forwards dismiss, cancel and show callbacks to a target object, each only when the target
 * implements that listener interface. DialogReleaser sets target to null; after that every
 * callback does nothing, since instanceof is false for null.
 */
package app.dialog2;

import android.content.DialogInterface;

public final class ListenerWrapper implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
	public Object target;

	public ListenerWrapper(Object obj) {
		this.target = obj;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		Object obj = this.target;
		if (obj instanceof DialogInterface.OnCancelListener) {
			((DialogInterface.OnCancelListener) obj).onCancel(dialogInterface);
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		Object obj = this.target;
		if (obj instanceof DialogInterface.OnDismissListener) {
			((DialogInterface.OnDismissListener) obj).onDismiss(dialogInterface);
		}
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		Object obj = this.target;
		if (obj instanceof DialogInterface.OnShowListener) {
			((DialogInterface.OnShowListener) obj).onShow(dialogInterface);
		}
	}
}
