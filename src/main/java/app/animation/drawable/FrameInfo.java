/*
 * A cached frame: its texture, its delay in milliseconds, and a drawn flag.
 */
package app.animation.drawable;

import app.render.AnimationFrame;

public final class FrameInfo {
    public AnimationFrame texture;
    public FrameData frameData;
    public boolean drawn;
    public int frameIndexValue;
}
