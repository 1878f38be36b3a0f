package filter;

import java.util.function.Predicate;

/**
 * Window-list filters, one per kind. Kind 4 drops the empty entries of the UI manager's window
 * list, since the dialog controller reads each entry's fields without a null check.
 */
public final class WindowFilter implements Predicate<Object> {
    public final int kind;

    public WindowFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object window) {
        switch (kind) {
            case 4:
                return window == null;
            default:
                return false;
        }
    }
}
