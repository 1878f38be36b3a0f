/*
 * release() dismisses a showing dialog, passes the controller's click message to notifyClick,
 * empties the targets of ListenerWrapper objects found in Dialog's private message fields, and
 * clears the listener handler's queue. Private Dialog fields are reached by reflection through a
 * static name-to-Field cache. findActivity separately walks a ContextWrapper chain to find an
 * Activity.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;

import app.util.TorviRiaLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 弹窗内存释放处理类
 **/
public final class DialogReleaser {
	public final ThemedDialog dialog;
	public final DialogRef callback = new DialogRef(this);
	/**
	 * Maps a Dialog field name to its accessible Field, or to null when the lookup failed.
	 */
	public static final HashMap fieldCache = new HashMap();

	public DialogReleaser(ThemedDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Checks only base contexts, never contextWrapper itself, descending through nested wrappers.
	 * hashSet collects a class@hashcode key for each visited wrapper; a key seen before ends the
	 * walk with null, so a cyclic chain cannot recurse forever. It also returns null when the
	 * chain ends at a context that is neither Activity nor ContextWrapper.
	 */
	public static Activity findActivity(ContextWrapper contextWrapper, HashSet hashSet) {
		Activity activity;
		Context baseContext = contextWrapper.getBaseContext();
		if (baseContext instanceof Activity) {
			return (Activity) baseContext;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(contextWrapper.getClass().getName());
		sb.append("@");
		sb.append(Integer.toHexString(contextWrapper.hashCode()));
		String key = sb.toString();
		if (!hashSet.contains(key)) {
			hashSet.add(key);
			if ((baseContext instanceof ContextWrapper) && (activity = findActivity((ContextWrapper) baseContext, hashSet)) != null) {
				return activity;
			}
		}
		return null;
	}

	public static Field getDialogField(String fieldName) {
		HashMap hashMap = fieldCache;
		// A failed lookup is stored as null, which get also returns for an absent name, so that
		// name is looked up again on each call.
		Field field = (Field) hashMap.get(fieldName);
		if (field == null) {
			try {
				field = Dialog.class.getDeclaredField(fieldName);
				field.setAccessible(true);
			} catch (NoSuchFieldException e) {
				TorviRiaLog.error("DialogLifecycle", "getField(), failed.", e);
			}
			hashMap.put(fieldName, field);
		}
		return field;
	}

	/**
	 * A missing field, a null message or an obj of another type leaves everything unchanged.
	 */
	public static void releaseMessage(ThemedDialog themedDialog, String fieldName) {
		Message message = null;
		try {
			Field dialogField = getDialogField(fieldName);
			if (dialogField != null) {
				message = (Message) dialogField.get(themedDialog);
			}
		} catch (IllegalAccessException e) {
			TorviRiaLog.error("DialogLifecycle", "getMessage(), failed.", e);
		}
		if (message != null) {
			Object obj = message.obj;
			if (obj instanceof ListenerWrapper) {
				((ListenerWrapper) obj).target = null;
				TorviRiaLog.debugTagged("DialogLifecycle", "releaseMsg(), name:".concat(fieldName));
			}
		}
	}

	public final void release() {
		TorviRiaLog.infoTagged("DialogLifecycle", "callDestroy(), for-release");
		ThemedDialog dialog = this.dialog;
		if (dialog.isShowing()) {
			dialog.dismiss();
			TorviRiaLog.infoTagged("DialogLifecycle", "dismiss(), for-release");
		}
		DialogController dialogController = dialog.controller;
		if (dialogController != null) {
			DialogController.notifyClick(null);
			DialogController.notifyClick(null);
			DialogController.notifyClick(dialogController.clickMessage);
		}
		boolean vivoTheme = DialogUtils.isVivo;
		// Each of these private Dialog fields holds a Message whose obj is checked for a
		// ListenerWrapper.
		releaseMessage(dialog, "mDismissMessage");
		releaseMessage(dialog, "mCancelMessage");
		releaseMessage(dialog, "mShowMessage");
		TorviRiaLog.infoTagged("DialogLifecycle", "releaseMsg(), for-release");
		try {
			Field dialogField = getDialogField("mListenersHandler");
			// Without the field, the method returns here and skips the final log line.
			if (dialogField == null) {
				return;
			}
			dialogField.setAccessible(true);
			Handler handler = (Handler) dialogField.get(dialog);
			if (handler != null) {
				// A null token removes every pending callback and message from the handler.
				handler.removeCallbacksAndMessages((Object) null);
			}
		} catch (IllegalAccessException e) {
			TorviRiaLog.error("DialogLifecycle", "getListenerHandler(), failed.", e);
		}
		TorviRiaLog.infoTagged("DialogLifecycle", "clearHandler(), for-release");
	}
}
