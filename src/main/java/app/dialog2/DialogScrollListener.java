/*
 * Callback for scrollability changes; the start, stop and release hooks default to no-ops.
 */
package app.dialog2;

public interface DialogScrollListener {
	void onScrollableChanged(boolean scrollable);

	default void onStart() {

	}

	default void onStop() {

	}

	default void onRelease() {

	}
}
