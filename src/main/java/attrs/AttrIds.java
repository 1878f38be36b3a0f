package attrs;

/**
 * Attribute id arrays filled once at class load. The references are final, but the contents can
 * still be changed.
 */
public abstract class AttrIds {
    public static final int[] listAttrs;
    public static final int[] progressAttrs;
    public static final int[] scrollbarAttrs;
    static {
        scrollbarAttrs = new int[]{16843173, 16843551, 16844359, 2130968636, 2130969004};
        progressAttrs = new int[]{2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950};
        listAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968942, 2130968951, 2130968952, 2130968953, 2130969413};
    }
}
