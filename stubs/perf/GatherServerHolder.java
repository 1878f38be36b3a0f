package perf;

/**
 * Stand-in for the vendor performance SDK's single connection holder.
 */
public final class GatherServerHolder {
    public static final GatherServerConnection instance = new GatherServerConnection();
}
