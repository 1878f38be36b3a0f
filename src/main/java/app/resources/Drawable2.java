/*
 * A keyed Resource with no path that also records an index.
 */
package app.resources;

public final class Drawable2 extends Resource {
    public final int index;

    public Drawable2(String str, int i) {
        super(str, null);
        this.index = i;
    }
}
