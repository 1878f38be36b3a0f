/*
 * Keeps the drag, fling and dismissal state for a ThemedDialog's window in public fields that the
 * dialog reads and writes. Apart from the constructor, its one method decides whether a touch
 * event lies outside the window, and it declines to do so for a short time after the last
 * dismissal.
 */
package app.dialog2;

import android.content.Context;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import app.anim.FlingAnimation;
import app.dialog.DialogMessageHandler;
import app.fingerprint.dialog.FrameCallbackTask;

public final class DialogDismissTouchHandler {
	public final ThemedDialog dialog;
	public final Window window;
	public final Context context;
	public boolean isDragging = false;
	public boolean isEnabled = true;
	public boolean isFlinging = false;
	public float startY = 0.0f;
	public float startX = 0.0f;
	public int activePointer = 0;
	public WindowManager.LayoutParams layoutParams = null;
	public int mode = 0;
	public VelocityTracker velocityTracker;
	public float lastY = 0.0f;
	public long downTime = 0;
	public Choreographer choreographer = null;
	public boolean isAnimating = false;
	public DialogMessageHandler lifecycle = null;
	public long lastDismissTime = 0;
	public final FrameCallbackTask dismissRunnable = new FrameCallbackTask(2, this);
	public boolean isDismissed = false;
	public boolean isAttached = false;
	public int pointerId = -1;
	public boolean isReady = false;
	public int state = 0;
	public FlingAnimation animator;
	// the window's dim before a slide (restored when a fling ends) and the slide state ThemedDialog keeps
	public float dimAmount;
	public int velocity;
	public int maxWindowHeight;
	public float downY;
	public int startWindowY;
	public boolean dragging;
	public boolean consumed;
	public boolean movedUp;
	public boolean canDrag;
	public long showTime;
	public boolean cancelable = true;
	public boolean canceledOnTouchOutside = true;

	public DialogDismissTouchHandler(Context ctx, Window window, ThemedDialog dialog) {
		this.dialog = dialog;
		this.context = ctx;
		this.window = window;
	}

	/**
	 * The event's x and y are compared with the decor view's size widened by the scaled window
	 * touch slop on every side. With slop 16 and width 1000, x 1010 counts as inside, while x 1017
	 * or x -17 is outside.
	 */
	public final boolean isOutsideTouch(Context ctx, MotionEvent event) {
		// Within 550 ms of lastDismissTime every touch counts as inside.
		if (System.currentTimeMillis() - this.lastDismissTime < 550)
			return false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		int val = ViewConfiguration.get(ctx).getScaledWindowTouchSlop();
		View win_root = this.window.getDecorView();
		return x < -val || y < -val || x > win_root.getWidth() + val || y > win_root.getHeight() + val;
	}
}
