/*
 * Fills a shared list with eight codes once, when the class loads, and then caches the entry at
 * position 3 in thirdValue.
 */
package app.codes;

public abstract class CodeTable {

    // Codes 100-107, stored at their positions 0-7.
    public static final app.color.TaskList values = new app.color.TaskList();

    static {
        { values.add(0, 100);
        values.add(1, 101);
        values.add(2, 102);
        values.add(3, 103);
        values.add(4, 104);
        values.add(5, 105);
        values.add(6, 106);
        values.add(7, 107); }
    }

    /**
     * This must stay below the static block: static initializers run in textual order, so above it
     * the list would not yet be filled.
     */
    public static final int thirdValue = (int) values.get(3);
}
