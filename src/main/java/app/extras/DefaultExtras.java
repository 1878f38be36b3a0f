/*
 * One shared ValueSet instance built with the no-argument, map-backed constructor.
 */
package app.extras;

public final class DefaultExtras extends ValueSet {
    public static final DefaultExtras EMPTY =
        new DefaultExtras();
}
