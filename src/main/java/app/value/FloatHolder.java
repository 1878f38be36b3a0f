package app.value;

/**
 * A plain float that a spring animates when it moves no view property.
 */
public final class FloatHolder {
    public float value;
}
