/*
 * Holds one static array of eleven attribute resource ids; the array itself stays mutable despite
 * being final.
 */
package ui.styles;

public abstract class StyleableAttrs {
    public static final int[] attrIds = new int[]{
            16842948,
            16842993,
            0x7F01014E,
            0x7F01014F,
            0x7F010150,
            0x7F010151,
            0x7F010152,
            0x7F0101B1,
            0x7F01028F,
            0x7F0102CA,
            0x7F0102D9
    };
}
