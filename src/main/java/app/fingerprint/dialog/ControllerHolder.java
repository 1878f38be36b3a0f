/*
 * Holds one DialogController reference in a final field.
 */
package app.fingerprint.dialog;

public final class ControllerHolder {
    public final DialogController controller;

    public ControllerHolder(DialogController controller) {
        this.controller = controller;
    }
}
