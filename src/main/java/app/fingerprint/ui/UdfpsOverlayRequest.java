/*
 * Holds one overlay request's package, two ints and request id.
 */
package app.fingerprint.ui;

public final class UdfpsOverlayRequest {
    public String identifier;
    public int overlayX;
    public int overlayY;
    public long requestId;

    public UdfpsOverlayRequest() {
    }
}
