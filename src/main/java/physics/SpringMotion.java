package physics;

import app.value.FloatHolder;

import java.util.ArrayList;

/**
 * A spring animation of a FloatHolder's value. AnimationScheduler steps it each frame; every new
 * value goes to the holder and then to the update listeners. An end listener is a
 * slide.DismissHolder, which the frame step finishes.
 */
public final class SpringMotion {
    public final Property property;
    public float value;
    public float velocity;
    public boolean valueInitialized;
    public boolean running;
    public SpringModel spring;
    public long lastUpdateTime;
    // Float.MAX_VALUE: no end value waiting for the next frame
    public float pendingEndValue = Float.MAX_VALUE;
    public float minVisibleChange = 1.0f;
    public final ArrayList updateListeners = new ArrayList();
    public final ArrayList endListeners = new ArrayList();

    /** The animated property: the value of its target holder. */
    public static final class Property {
        public final FloatHolder target;

        public Property(FloatHolder target) {
            this.target = target;
        }
    }

    /** Told each new value of the spring. */
    public interface UpdateListener {
        void onAnimationUpdate(SpringMotion motion, float value, float velocity);
    }

    public SpringMotion(FloatHolder holder) {
        this.property = new Property(holder);
    }

    public final void setValue(float value) {
        property.target.value = value;
        for (int i = 0; i < updateListeners.size(); i++) {
            Object listener = updateListeners.get(i);
            if (listener != null) {
                ((UpdateListener) listener).onAnimationUpdate(this, this.value, this.velocity);
            }
        }
    }
}
