package state;

import java.util.Objects;

/**
 * One sensor slot of a SensorEvent: the value, an optional detail code, whether a value was ever
 * set (inited), whether the last update changed it, and whether it came from registering the
 * sensor.
 */
public final class DialogRef<T> {
    public Object value;
    public Object detail = 0;
    public boolean inited;
    public boolean changed;
    public boolean fromRegister;

    public DialogRef() {
    }

    public DialogRef(T value) {
        this.value = value;
    }

    /**
     * Stores v and marks the slot inited. Returns true, and marks it changed, when this is the
     * first value or a different one.
     */
    public final boolean update(Object v) {
        boolean isNew = !inited || !Objects.equals(value, v);
        value = v;
        inited = true;
        if (isNew) {
            changed = true;
        }
        return isNew;
    }

    /** Resets the slot to v, not inited and unchanged. */
    public final void force(Object v) {
        value = v;
        inited = false;
        changed = false;
        fromRegister = false;
    }
}
