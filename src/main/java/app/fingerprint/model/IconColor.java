package app.fingerprint.model;

/** One double-colour entry of the hint icon: colors[0] tints the layers of index 0, colors[1] the rest. */
public final class IconColor {
    public final int[] colors;

    public IconColor(int first, int second) {
        this.colors = new int[]{first, second};
    }
}
