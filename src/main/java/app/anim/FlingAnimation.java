package app.anim;

import app.bounce.BounceConfig;

import physics.SpringModel;
import physics.SpringState;

/**
 * A spring that carries a value from its current value to its end value (the bounce of a dialog
 * window back to its place). It is solved in closed form: update(t) sets state.position to where
 * the spring is t seconds after it was started, so a frame callback only passes the elapsed time.
 */
public final class FlingAnimation {
    public BounceConfig config = new BounceConfig(300.0, 120.0);
    // position and velocity at the last update
    public final SpringState state = new SpringState();
    public double startValue;
    public double endValue;
    public double startVelocity;
    public boolean atRest = true;
    public final SpringModel spring = new SpringModel(0.0f);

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

    /** Moves the spring to t seconds after its start (unit mass: stiffness = tension). */
    public final void update(float seconds) {
        if (atRest) {
            return;
        }
        spring.finalPosition = endValue;
        spring.naturalFrequency = Math.sqrt(config.tension);
        spring.dampingRatio = config.friction / (2.0 * spring.naturalFrequency);
        SpringState next = spring.updateState(startValue, startVelocity, (long) (Math.max(0.0f, seconds) * 1000.0f));
        // within half a pixel of the end and slower than half a pixel per second, the spring stops
        if (Math.abs(next.position - endValue) < 0.5 && Math.abs(next.velocity) < 0.5) {
            next.position = (float) endValue;
            next.velocity = 0.0f;
            atRest = true;
        }
        state.position = next.position;
        state.velocity = next.velocity;
    }
}
