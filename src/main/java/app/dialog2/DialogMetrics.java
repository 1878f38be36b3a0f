/*
 * Mutable holder of four edge values, a scale and a flag value.
 */
package app.dialog2;

public final class DialogMetrics {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public float scale;
	public int flagsValue;
}
