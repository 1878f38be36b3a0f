/*
 * Implements ArrayConfig with fixed static tables, each holding a single row. The getters return
 * the shared static arrays themselves, so a caller writing into one changes it for every later
 * caller.
 */
package app.config;

public final class DefaultArrayConfig implements ArrayConfig {
    /**
     * A single row of four resource IDs.
     */
    public static final int[][] resourceIds = {new int[]{2131230984, 2131230982, 2131230980, 2131230978}};
    public static final boolean[][] patternOne = {new boolean[]{true, false, true}};
    public static final boolean[][] patternTwo = {new boolean[]{false, true, false}};
    public static final boolean[][] patternThree = {new boolean[]{false, true, false, true}};
    public static final boolean[][] patternFour = {new boolean[]{false, true, false, true, true}};
    public static final boolean[][] patternFive = {new boolean[]{true, false, true, false}};
    public static final boolean[][] patternSix = {new boolean[]{true, false, true, false, false}};

    /**
     * Getters do not follow declaration order: A returns patternSix, B patternTwo, C patternThree,
     * D patternOne, F patternFive and G patternFour.
     */
    @Override
    public final boolean[][] getFlagsA() {
        return patternSix;
    }

    @Override
    public final boolean[][] getFlagsB() {
        return patternTwo;
    }

    @Override
    public final boolean[][] getFlagsC() {
        return patternThree;
    }

    @Override
    public final boolean[][] getFlagsD() {
        return patternOne;
    }

    @Override
    public final int[][] getResourceIds() {
        return resourceIds;
    }

    @Override
    public final boolean[][] getFlagsF() {
        return patternFive;
    }

    @Override
    public final boolean[][] getFlagsG() {
        return patternFour;
    }
}
