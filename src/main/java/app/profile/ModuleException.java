package app.profile;

/**
 * Failure to build a module in ModuleInitializer; the cause says why.
 */
public final class ModuleException extends RuntimeException {
    public ModuleException(Throwable cause) {
        super(cause);
    }
}
