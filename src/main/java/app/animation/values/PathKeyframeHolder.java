/*
 * Bundles one keyframe-type value for each of the x, y and z axes, together with a dimension
 * count; all four are fixed once constructed.
 */
package app.animation.values;

public final class PathKeyframeHolder {
    public final int dimensionCount;
    public final KeyframeTypeValue xKeyframes;
    public final KeyframeTypeValue yKeyframes;
    public final KeyframeTypeValue zKeyframes;

    public PathKeyframeHolder(KeyframeTypeValue xKeyframes, KeyframeTypeValue yKeyframes, KeyframeTypeValue zKeyframes, int dimensionCount) {
        this.xKeyframes = xKeyframes;
        this.yKeyframes = yKeyframes;
        this.zKeyframes = zKeyframes;
        this.dimensionCount = dimensionCount;
    }
}
