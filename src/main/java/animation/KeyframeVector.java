/*
 * Keyframe carrying three float values and an int duration, with no added behaviour.
 */
package animation;

public final class KeyframeVector extends Keyframe {
    public float valueX;
    public float valueY;
    public float valueZ;
    public int duration;
}
