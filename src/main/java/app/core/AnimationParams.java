package app.core;

/**
 * The animation an icon state asks for: the animation id and how many times it plays.
 */
public final class AnimationParams {
    public int animId;
    public int repeatCount;

    public AnimationParams(int animId, int repeatCount) {
        this.animId = animId;
        this.repeatCount = repeatCount;
    }
}
