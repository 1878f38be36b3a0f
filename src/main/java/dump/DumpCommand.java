package dump;

/**
 * A debug command that the shell posts on the EventBus and the dialog controllers receive in
 * onDumpCommand. command says what to do, value and subCommand qualify it, and extras carries the
 * rest (the raw argument strings, or a Rect for a position).
 */
public final class DumpCommand {
    public int command;
    public int value;
    public int subCommand;
    public Object extras;
}
