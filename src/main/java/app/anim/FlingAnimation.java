package app.anim;

import app.bounce.BounceConfig;

/**
 * A spring that carries a value from its current value to its end value (the bounce of a dialog
 * window back to its place). It is solved in closed form: update(t) sets state.position to where
 * the spring is t seconds after it was started, so a frame callback only passes the elapsed time.
 */
public final class FlingAnimation {
    public BounceConfig config = new BounceConfig(300.0, 120.0);
    public final State state = new State();
    public double startValue;
    public double endValue;
    public double startVelocity;
    public boolean atRest = true;

    /** Position and velocity at the last update. */
    public static final class State {
        public float position;
        public float velocity;
    }

    public final void setCurrentValue(double value) {
        startValue = value;
        state.position = (float) value;
        state.velocity = 0.0f;
    }

    public final void setEndValue(double value) {
        endValue = value;
        atRest = startValue == value && startVelocity == 0.0;
    }

    public final void setVelocity(double velocity) {
        startVelocity = velocity;
        state.velocity = (float) velocity;
        atRest = startValue == endValue && velocity == 0.0;
    }

    public final boolean isAtRest() {
        return atRest;
    }

    /** Stops the spring where it is. */
    public final void setAtRest() {
        atRest = true;
    }

    public final boolean isFinished() {
        return atRest;
    }

    /** Moves the spring to t seconds after its start (x'' = -k x - c x', x measured from the end). */
    public final void update(float seconds) {
        if (atRest) {
            return;
        }
        double k = config.tension;
        double c = config.friction;
        double x0 = startValue - endValue;
        double v0 = startVelocity;
        double t = Math.max(0.0, seconds);
        double x;
        double v;
        double disc = c * c - 4.0 * k;
        if (disc > 0.0) {
            // overdamped: two real roots
            double root = Math.sqrt(disc);
            double r1 = (-c + root) / 2.0;
            double r2 = (-c - root) / 2.0;
            double b = (v0 - r1 * x0) / (r2 - r1);
            double a = x0 - b;
            x = a * Math.exp(r1 * t) + b * Math.exp(r2 * t);
            v = a * r1 * Math.exp(r1 * t) + b * r2 * Math.exp(r2 * t);
        } else if (disc == 0.0) {
            double r = -c / 2.0;
            double b = v0 - r * x0;
            x = (x0 + b * t) * Math.exp(r * t);
            v = (b + r * (x0 + b * t)) * Math.exp(r * t);
        } else {
            // underdamped: oscillates around the end value
            double r = -c / 2.0;
            double w = Math.sqrt(-disc) / 2.0;
            double b = (v0 - r * x0) / w;
            double e = Math.exp(r * t);
            x = e * (x0 * Math.cos(w * t) + b * Math.sin(w * t));
            v = r * x + e * (-x0 * w * Math.sin(w * t) + b * w * Math.cos(w * t));
        }
        // within half a pixel and slower than half a pixel per second, the spring stops at its end
        if (Math.abs(x) < 0.5 && Math.abs(v) < 0.5) {
            x = 0.0;
            v = 0.0;
            atRest = true;
        }
        state.position = (float) (endValue + x);
        state.velocity = (float) v;
    }
}
