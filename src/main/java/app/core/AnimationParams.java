package app.core;

/**
 * The animation an icon state asks for: the animation id, how many times it plays, and the icon
 * index within the id's frames that NormalIconState and DualIconState pick.
 */
public final class AnimationParams {
    public int animId;
    public int repeatCount;
    public int iconIndex;

    public AnimationParams(int animId, int repeatCount) {
        this.animId = animId;
        this.repeatCount = repeatCount;
    }
}
