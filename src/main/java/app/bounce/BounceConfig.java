package app.bounce;

/**
 * Spring constants of a bounce: tension (stiffness) and friction (damping), for a unit mass.
 */
public final class BounceConfig {
    public final double tension;
    public final double friction;

    public BounceConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
