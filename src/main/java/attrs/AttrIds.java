/*
 * Holds three static integer id arrays grouped under list, progress and scrollbar names. The
 * static initializer fills each array once, when the class loads.
 */
package attrs;

public abstract class AttrIds {
    public static final int[] listAttrs;
    public static final int[] progressAttrs;
    public static final int[] scrollbarAttrs;
    static {
        scrollbarAttrs = new int[]{16843173, 16843551, 16844359, 2130772028, 2130772396};
        progressAttrs = new int[]{2130772336, 2130772337, 2130772338, 2130772339, 2130772340, 2130772341, 2130772342};
        listAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130772334, 2130772343, 2130772344, 2130772345, 2130772805};
    }
}
