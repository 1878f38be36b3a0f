/*
 * An ArrayList subclass that declares no members of its own.
 */
package app.color;

import java.util.ArrayList;

public final class TaskList extends ArrayList {
}
