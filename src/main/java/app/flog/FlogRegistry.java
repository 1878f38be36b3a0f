package app.flog;

import com.vivo.fingerprint.flog.FlogConfig;
import com.vivo.fingerprint.flog.FlogImpl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The flog namespaces this process opened, by name prefix. impl is null until the native library
 * is found, and then every namespace gets a handle of -1.
 */
public final class FlogRegistry {
    public static volatile FlogImpl impl;
    public static final ConcurrentHashMap<String, FlogHandle> handles = new ConcurrentHashMap<>();

    /**
     * Opens the namespace cfg.namePrefix. The config may be changed and registered again under
     * another prefix, so the name is taken now.
     */
    public static FlogHandle register(FlogConfig cfg) {
        FlogImpl i = impl;
        FlogHandle h = new FlogHandle(i != null ? i.newFlogInstance(cfg) : -1L);
        handles.put(cfg.namePrefix, h);
        return h;
    }

    /**
     * null for a name that was never registered.
     */
    public static FlogHandle getHandle(String name) {
        return handles.get(name);
    }
}
