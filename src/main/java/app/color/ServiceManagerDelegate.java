package app.color;

/**
 * Holds, once looked up, the reflective ServiceManager.getService method that DelegatingAdapter
 * uses to reach the boost service.
 */
public final class ServiceManagerDelegate {
    public static volatile ServiceManagerDelegate instance;
    public Object getServiceMethod;
}
