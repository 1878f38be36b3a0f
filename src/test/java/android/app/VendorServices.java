package android.app;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * Test host: puts a vendor system service into the framework's service registry, as the vendor ROM does at
 * boot, so that getSystemService(name) and getSystemService(Class) serve it. The registry's fetcher types
 * are package-private, hence this package. The fetcher is a plain StaticServiceFetcher (an anonymous one,
 * which Robolectric's reset knows): one instance per process, dropped after each test.
 */
public final class VendorServices {
    private VendorServices() {
    }

    public static <T> void register(String name, Class<T> serviceClass, Supplier<T> factory) {
        SystemServiceRegistry.ServiceFetcher<T> fetcher = new SystemServiceRegistry.StaticServiceFetcher<T>() {
            @Override
            public T createService() {
                return factory.get();
            }
        };
        try {
            Method register = SystemServiceRegistry.class.getDeclaredMethod("registerService", String.class,
                    Class.class, SystemServiceRegistry.ServiceFetcher.class);
            register.setAccessible(true);
            register.invoke(null, name, serviceClass, fetcher);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + name, e);
        }
    }
}
