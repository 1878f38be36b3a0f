package physics;

/**
 * Position and velocity of a spring after one step.
 */
public final class SpringState {
    public float position;
    public float velocity;
}
