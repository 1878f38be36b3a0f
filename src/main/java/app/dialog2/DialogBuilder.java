/*
 * Builds a ThemedDialog from a DialogParams whose AlertParams carries the title, message, button
 * text and a custom view. The constructor picks a theme id, wraps the context through
 * ResMapManager and the theme, and stores the id in params.flags. create() copies the alert fields
 * into the dialog's DialogController, applies window setup driven by the builder's own flags
 * field, and registers the dialog with ConfigMonitor. One DialogShowListener, made in the
 * constructor, is attached to each dialog it returns.
 */
package app.dialog2;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.params.AlertParams;
import app.params.DialogParams;
import app.util.TorviRiaLog;

import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class DialogBuilder {
	public final Context context;
	public final DialogShowListener showListener;
	/**
	 * Scanned by create() when any of the flag bits 512, 1024, 4096 or 8192 is set.
	 */
	public final ArrayList items;
	public DialogParams params;
	/**
	 * Bit set read by create(); it starts at 0, so with no bits set none of the flag-driven window
	 * steps run.
	 */
	public int flags;

	public DialogBuilder(Context context) {
		this.flags = 0;
		this.items = new ArrayList();
		this.showListener = new DialogShowListener(this);
		this.context = context;
		// Themed, resource-mapped context; it is the base of the alert context and where the
		// fallback theme attribute is resolved.
		Context contextWrapperCreate = ResMapManager.byDeviceType(new ContextThemeWrapper(context, getThemeResId())).fitConfig(true);
		this.params = null;
		int themeResId = getThemeResId();
		DialogParams dialogParams = new DialogParams();
		int mode = ThemedDialog.MODE_NONE;
		int alertThemeResId;
		// a full resource id (package byte set) is used as is, otherwise the theme attribute is resolved
		if (((themeResId >>> 24) & 255) >= 1) {
			// Both ids getThemeResId returns have top byte 127 (2131755391 >>> 24 is 127), so they
			// take this branch.
			alertThemeResId = themeResId;
		} else {
			TypedValue typedValue = new TypedValue();
			contextWrapperCreate.getTheme().resolveAttribute(2130772022, typedValue, true);
			alertThemeResId = typedValue.resourceId;
		}
		dialogParams.alert = new AlertParams(new ContextThemeWrapper(contextWrapperCreate, alertThemeResId));
		// The theme id travels in params.flags, and create() passes it to the ThemedDialog
		// constructor.
		dialogParams.flags = themeResId;
		this.params = dialogParams;
	}

	public final ThemedDialog create() {
		DialogParams dialogParams = this.params;
		// Throws NullPointerException here if params is null, before any dialog is built.
		dialogParams.getClass();
		AlertParams alertParams = dialogParams.alert;
		ThemedDialog dialog = new ThemedDialog((ContextThemeWrapper) alertParams.context, dialogParams.flags);
		Object titleText = alertParams.title;
		DialogController dialogController = dialog.controller;
		// The text is always stored on the controller; the view is updated only when it already
		// exists.
		if (titleText != null) {
			dialogController.title = (CharSequence) titleText;
			TextView titleView = dialogController.titleView;
			if (titleView != null) {
				titleView.setText((CharSequence) titleText);
			}
		}
		Object messageText = alertParams.message;
		if (messageText != null) {
			dialogController.message = (CharSequence) messageText;
			TextView messageView = dialogController.messageView;
			if (messageView != null) {
				messageView.setText((CharSequence) messageText);
			}
		}
		Object itemsText = alertParams.buttonText;
		// Button text is stored as controller.items and any earlier click message is dropped.
		if (itemsText != null) {
			dialogController.items = (CharSequence) itemsText;
			dialogController.clickMessage = null;
		}
		Object customView = alertParams.view;
		if (customView != null) {
			dialogController.customView = (View) customView;
			dialogController.customViewSet = false;
		}
		// Every create() resets cancel behaviour and removes the cancel and dismiss listeners,
		// whatever the dialog set before.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(null);
		dialog.setOnDismissListener(null);
		Context ctx = this.context;
		int currentFlags = this.flags;
		// Runs only when bit 8192 is set and the whole flag value is at most 1048576; flags 8192
		// passes, while 8192 | 2097152 = 2105344 fails the bound. Gravity 17 centres the window.
		if ((currentFlags & 8192) == 8192 && currentFlags <= 1048576) {
			dialog.getWindow().setWindowAnimations(!DialogUtils.isVosRom(ctx) ? 2131755333 : 2131755334);
			dialog.getWindow().setGravity(17);
		}
		if ((this.flags & 1024) == 1024 || (this.flags & 512) == 512 || (this.flags & 4096) == 4096 || (this.flags & 8192) == 8192) {
			ArrayList itemList = this.items;
			int size = itemList.size();
			int index = 0;
			while (index < size) {
				Object item = itemList.get(index);
				index++;
				if (item != null) {
					throw new ClassCastException();
				}
			}
		}
		if (DialogUtils.isVosRom(ctx) && this.flags % 16 <= 0 && (this.flags & 4096) == 4096) {
			throw null;
		}
		// Sets the LayoutParams field fixImeAnimForPad to true by reflection; where the platform
		// has no such field the exception is caught, a warning logged, and creation goes on.
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		try {
			Field declaredField = attributes.getClass().getDeclaredField("fixImeAnimForPad");
			declaredField.setAccessible(true);
			declaredField.set(attributes, Boolean.TRUE);
		} catch (Exception unused) {
			TorviRiaLog.warn("Exception in fixImeAnimForPad");
		}
		// The same listener object is shared by every dialog this builder creates.
		dialog.setOnShowListener(this.showListener);
		ConfigMonitor.get().onDialogCreate(dialog);
		return dialog;
	}

	/**
	 * Picks one of two theme styles by isVosRom, which also returns true for any brand it does not
	 * check.
	 */
	public final int getThemeResId() {
		if (DialogUtils.isVosRom(this.context))
			return 2131755393;
		return 2131755391;
	}
}
