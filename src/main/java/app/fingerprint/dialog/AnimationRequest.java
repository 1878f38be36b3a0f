package app.fingerprint.dialog;

/**
 * What FingerprintDialogView.playAnimation asks startAnimation to play on one frame drawable:
 * the animation type (the drawable's state), the style whose animation is looked up, whether it
 * plays once, the alpha it is drawn with, its vertical offset, and the frame a looping run goes
 * back to.
 */
public final class AnimationRequest {
    public final int type;
    public final int style;
    public final boolean oneShot;
    public final float scale;
    public final int offset;
    /**
     * The loop start frame, queued as the drawable's pending action 5; 0 loops the whole
     * animation.
     */
    public int duration;

    public AnimationRequest(int type, int style, boolean oneShot, float scale, int offset) {
        this.type = type;
        this.style = style;
        this.oneShot = oneShot;
        this.scale = scale;
        this.offset = offset;
    }
}
