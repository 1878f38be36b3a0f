/*
 * Pairs each Android accessibility action with an integer actionType, and builds a fixed set of
 * these pairs when the class loads. Entries given a null action get a label-less platform action
 * created from their id; the ids in that first run double from 1 to 2097152. Later entries wrap
 * actions the platform already defines, keyed by their android.R.id constants. Equality and
 * hashing depend only on the wrapped platform action, while toString turns actionType into a
 * readable name through NodeInfoCompat.getActionName.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
	/**
	 * Set inside the static block: the forward and backward constants use the id-only form with
	 * 4096 and 8192, while the up and down constants wrap platform actions directly.
	 */
	public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
	public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
	public static final AccessibilityActionCompat ACTION_SCROLL_UP;
	public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;

	static {
		// Every entry in this run passes a null action, so the constructor creates the platform
		// action from the id. The third argument is null or a type from this package, e.g.
		// FocusActionType for 256 and 512.
		new AccessibilityActionCompat((Object) null, 1, null);
		new AccessibilityActionCompat((Object) null, 2, null);
		new AccessibilityActionCompat((Object) null, 4, null);
		new AccessibilityActionCompat((Object) null, 8, null);
		new AccessibilityActionCompat((Object) null, 16, null);
		new AccessibilityActionCompat((Object) null, 32, null);
		new AccessibilityActionCompat((Object) null, 64, null);
		new AccessibilityActionCompat((Object) null, 128, null);
		new AccessibilityActionCompat((Object) null, 256, FocusActionType.class);
		new AccessibilityActionCompat((Object) null, 512, FocusActionType.class);
		new AccessibilityActionCompat((Object) null, 1024, MovementGranularityActionType.class);
		new AccessibilityActionCompat((Object) null, 2048, MovementGranularityActionType.class);
		ACTION_SCROLL_FORWARD = new AccessibilityActionCompat((Object) null, 4096, null);
		ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat((Object) null, 8192, null);
		new AccessibilityActionCompat((Object) null, 16384, null);
		new AccessibilityActionCompat((Object) null, 32768, null);
		new AccessibilityActionCompat((Object) null, 65536, null);
		new AccessibilityActionCompat((Object) null, 131072, SetTextActionType.class);
		new AccessibilityActionCompat((Object) null, 262144, null);
		new AccessibilityActionCompat((Object) null, 524288, null);
		new AccessibilityActionCompat((Object) null, 1048576, null);
		new AccessibilityActionCompat((Object) null, 2097152, CustomActionType.class);
		// From here each entry supplies an existing platform action and its android.R.id value,
		// and the constructor keeps that action unchanged.
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, ScrollToPositionActionType.class);
		ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null);
		ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP, android.R.id.accessibilityActionPageUp, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN, android.R.id.accessibilityActionPageDown, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT, android.R.id.accessibilityActionPageLeft, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT, android.R.id.accessibilityActionPageRight, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, SetProgressActionType.class);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW, android.R.id.accessibilityActionMoveWindow, MoveWindowActionType.class);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP, android.R.id.accessibilityActionShowTooltip, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP, android.R.id.accessibilityActionHideTooltip, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD, android.R.id.accessibilityActionPressAndHold, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER, android.R.id.accessibilityActionImeEnter, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START, android.R.id.accessibilityActionDragStart, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP, android.R.id.accessibilityActionDragDrop, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL, android.R.id.accessibilityActionDragCancel, null);
		new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS, android.R.id.accessibilityActionShowTextSuggestions, null);
		// If ScrollInDirectionCompat.getAction() returns null, the constructor falls back to an
		// action built from the id.
		new AccessibilityActionCompat(ScrollInDirectionCompat.getAction(), android.R.id.accessibilityActionScrollInDirection, null);
	}

	/**
	 * toString uses this to find the action name; equals and hashCode do not read it.
	 */
	public final int actionType;
	/**
	 * Never null after construction, since a null action is replaced. toString casts it to
	 * AccessibilityNodeInfo.AccessibilityAction, so any other type would throw ClassCastException
	 * there.
	 */
	public final Object platformAction;

	/**
	 * For example, (null, 4096, null) yields actionType 4096 and a new platform action with id
	 * 4096 and no label.
	 */
	public AccessibilityActionCompat(Object action, int actionId, Class argumentsClass) {
		this.actionType = actionId;
		if (action == null) {
			this.platformAction = new AccessibilityNodeInfo.AccessibilityAction(actionId, (CharSequence) null);
		} else {
			this.platformAction = action;
		}
	}

	/**
	 * Equality is delegated to the platform action's own equals, so two wrappers with different
	 * actionType values still compare equal when their actions do. A null argument or another type
	 * gives false.
	 */
	public final boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (!(other instanceof AccessibilityActionCompat)) {
			return false;
		}
		Object otherAction = ((AccessibilityActionCompat) other).platformAction;
		Object action = this.platformAction;
		if (action == null) {
			if (otherAction != null) {
				return false;
			}
		} else if (!action.equals(otherAction)) {
			return false;
		}
		return true;
	}

	/**
	 * Hashes the same field that equals compares, so equal wrappers have equal hash codes; a null
	 * action hashes to 0.
	 */
	public final int hashCode() {
		Object action = this.platformAction;
		if (action != null) {
			return action.hashCode();
		}
		return 0;
	}

	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("AccessibilityActionCompat: ");
		String actionName = NodeInfoCompat.getActionName(this.actionType);
		// The label replaces the name only when the name is ACTION_UNKNOWN. Actions built from an
		// id alone have no label, so they keep the looked-up name.
		if (actionName.equals("ACTION_UNKNOWN") && ((AccessibilityNodeInfo.AccessibilityAction) this.platformAction).getLabel() != null) {
			actionName = ((AccessibilityNodeInfo.AccessibilityAction) this.platformAction).getLabel().toString();
		}
		stringBuilder.append(actionName);
		return stringBuilder.toString();
	}
}
