/*
 * Wraps a fixed string that toString returns unchanged.
 */
package app.keyguard.bridge;

public final class Label {

    public final String text;

    public Label(String text) {
        this.text = text;
    }

    @Override
    public final String toString() {
        return text;
    }
}
