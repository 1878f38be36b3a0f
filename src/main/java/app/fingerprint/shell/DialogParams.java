package app.fingerprint.shell;

/**
 * Cursor over a shell option's values. parse gives null when the option has no values.
 */
public final class DialogParams {
    public final String[] args;
    public int index;

    public DialogParams(String[] args) {
        this.args = args;
    }

    public static DialogParams parse(String[] args) {
        return args == null ? null : new DialogParams(args);
    }

    /** The next value, or null when none is left. */
    public final String next() {
        return index < args.length ? args[index++] : null;
    }

    public final boolean hasArgs(int count) {
        return args.length - index >= count;
    }
}
