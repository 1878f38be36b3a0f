package android.app;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * Test host: puts a vendor system service into the framework's service registry, as the vendor ROM does at
 * boot, so that getSystemService(name) and getSystemService(Class) serve it. The registry's fetcher types
 * are package-private, hence this package. One instance per process; Robolectric's reset drops it after
 * each test, and the next get makes a new one.
 */
public final class VendorServiceFetcher<T> extends SystemServiceRegistry.StaticServiceFetcher<T> {
    private final Supplier<T> factory;

    private VendorServiceFetcher(Supplier<T> factory) {
        this.factory = factory;
    }

    @Override
    public T createService() {
        return factory.get();
    }

    public static <T> void register(String name, Class<T> serviceClass, Supplier<T> factory) {
        try {
            Method register = SystemServiceRegistry.class.getDeclaredMethod("registerService", String.class,
                    Class.class, SystemServiceRegistry.ServiceFetcher.class);
            register.setAccessible(true);
            register.invoke(null, name, serviceClass, new VendorServiceFetcher<>(factory));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + name, e);
        }
    }
}
