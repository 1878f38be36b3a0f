package ui.layer;

import android.view.animation.Interpolator;

/**
 * The press tween of a button: alpha and scale move from their from to their to values over
 * duration ms. startTime -1 starts it on the next render and -2 marks it ended. A queued next
 * segment (hasNext) follows when it ends.
 */
public final class TweenState {
    public long startTime;
    public int duration;
    public float progress;
    public float fromAlpha;
    public float toAlpha;
    public float alpha;
    public float fromScale;
    public float toScale;
    public float scale;
    public Interpolator interpolator;
    public Interpolator progressInterpolator;
    /**
     * When looping, each render advances the tween by one 33 ms step.
     */
    public boolean looping;
    public int loopCount;
    public boolean hasNext;
    public float nextFromAlpha;
    public float nextToAlpha;
    public float nextFromScale;
    public float nextToScale;
    public int nextDuration;
    public Interpolator nextProgressInterpolator;
}
