/*
 * Immutable snapshot of a velocity and raw x and y coordinates, paired with a
 * DialogDismissTouchHandler.
 */
package app.dialog2;

public final class TouchSample {
	public final float velocity;
	public final DialogDismissTouchHandler handler;
	public final int rawX;
	public final int rawY;

	public TouchSample(DialogDismissTouchHandler handler, float velocity, int rawX, int rawY) {
		this.handler = handler;
		this.velocity = velocity;
		this.rawX = rawX;
		this.rawY = rawY;
	}
}
