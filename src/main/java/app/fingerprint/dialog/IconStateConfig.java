package app.fingerprint.dialog;

/**
 * The icon-id table that IconState.config holds. applyFlag rebuilds the ids for an icon flag from
 * the fixed bases 200–207 (icons) and 500 (animation base); the subclasses say which base goes to
 * which slot.
 */
public abstract class IconStateConfig {
    public int normalIcon;
    public int altIcon;
    public int forbidIcon;
    public int animBase;
    public int extraIcon1;
    public int extraIcon2;
    public int extraIcon3;
    public int extraIcon4;
    public int extraIcon5;

    /**
     * The flag sits above the base in thousands, so id % 200 % 10 still gives the base's variant
     * digit. For example, base 203 with flag 21 gives 21203.
     */
    public static int buildIcon(int base, int flag) {
        return flag * 1000 + base;
    }

    public abstract void applyFlag(int flag);
}
