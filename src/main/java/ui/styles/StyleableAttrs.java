package ui.styles;

public abstract class StyleableAttrs {
    /**
     * Kept in ascending order; each styled value's index matches its position here.
     */
    public static final int[] attrIds = new int[]{
            16842948,
            16842993,
            0x7F04014E,
            0x7F04014F,
            0x7F040150,
            0x7F040151,
            0x7F040152,
            0x7F0401B1,
            0x7F04028F,
            0x7F0402CA,
            0x7F0402D9
    };
}
