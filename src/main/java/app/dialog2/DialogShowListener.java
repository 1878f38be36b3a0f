/*
 * Show listener that DialogBuilder.create sets on each dialog it builds; it holds that builder,
 * and onShow casts the shown interface to Dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
	public final DialogBuilder builder;

	public DialogShowListener(DialogBuilder dialogBuilder) {
		this.builder = dialogBuilder;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		Dialog dialog = (Dialog) dialogInterface;
		DialogBuilder builder = this.builder;
		builder.getClass();
		builder.getClass();
	}
}
