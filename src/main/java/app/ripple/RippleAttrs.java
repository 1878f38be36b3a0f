/*
 * One-entry attribute list; inflate reads its index 0 as an override for pressColor.
 */
package app.ripple;

public abstract class RippleAttrs {

    public static final int[] attrs = new int[]{
            2130772106
    };
}
