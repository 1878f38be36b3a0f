/*
 * Supplies seven two-dimensional tables: six of boolean flags and one of int resource IDs.
 */
package app.config;

public interface ArrayConfig {
    boolean[][] getFlagsA();

    boolean[][] getFlagsB();

    boolean[][] getFlagsC();

    boolean[][] getFlagsD();

    int[][] getResourceIds();

    boolean[][] getFlagsF();

    boolean[][] getFlagsG();
}
