package physics;

/**
 * A damped spring pulling toward finalPosition (unit mass): natural frequency is the square root
 * of the stiffness. A value and velocity both under their thresholds count as at rest.
 */
public final class SpringModel {
    public double finalPosition;
    public double naturalFrequency = Math.sqrt(1500.0);
    public double dampingRatio = 0.5;
    public boolean initialized;
    public double valueThreshold;
    public double velocityThreshold;
    public final SpringState state = new SpringState();

    public SpringModel(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    /** Where a spring at value with velocity is deltaTime ms later. */
    public final SpringState updateState(double value, double velocity, long deltaTime) {
        initialized = true;
        double t = deltaTime / 1000.0;
        double w = naturalFrequency;
        double z = dampingRatio;
        double x0 = value - finalPosition;
        double x;
        double v;
        if (z > 1.0) {
            double root = w * Math.sqrt(z * z - 1.0);
            double r1 = -z * w + root;
            double r2 = -z * w - root;
            double b = (velocity - r1 * x0) / (r2 - r1);
            double a = x0 - b;
            x = a * Math.exp(r1 * t) + b * Math.exp(r2 * t);
            v = a * r1 * Math.exp(r1 * t) + b * r2 * Math.exp(r2 * t);
        } else if (z == 1.0) {
            double b = velocity + w * x0;
            x = (x0 + b * t) * Math.exp(-w * t);
            v = (b - w * (x0 + b * t)) * Math.exp(-w * t);
        } else {
            double wd = w * Math.sqrt(1.0 - z * z);
            double b = (velocity + z * w * x0) / wd;
            double e = Math.exp(-z * w * t);
            x = e * (x0 * Math.cos(wd * t) + b * Math.sin(wd * t));
            v = -z * w * x + e * (-x0 * wd * Math.sin(wd * t) + b * wd * Math.cos(wd * t));
        }
        state.position = (float) (x + finalPosition);
        state.velocity = (float) v;
        return state;
    }
}
