/*
 * Two attribute ID arrays, of seven and five entries, that share the same first value.
 */
package app.config;

public abstract class AttrIds {
    public static final int[] ATTRS_BASE = {16843699, 2130771970, 2130771971, 2130771972, 2130772094, 2130772095, 2130772806};
    public static final int[] ATTRS_EXTRA = {16843699, 2130771978, 2130771979, 2130772610, 2130772611};
}
