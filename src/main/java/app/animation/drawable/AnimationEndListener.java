/*
 * Notified when a frame animation ends; the draw path passes -1.
 */
package app.animation.drawable;

public interface AnimationEndListener {
    void onFrameEnd(BaseDrawable baseDrawable, int i);
}
