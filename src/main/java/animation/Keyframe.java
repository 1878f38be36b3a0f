/*
 * Base keyframe with an interpolator, a type, and a time that stays -2 until setTime overwrites
 * it.
 */
package animation;

import android.view.animation.Interpolator;

public abstract class Keyframe {
    public Interpolator interpolator;
    public long time = -2;
    public int type;

    public void setTime(long time) {
        this.time = time;
    }
}
