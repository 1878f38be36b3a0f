/*
 * Works as a keyed locator that creates one object per key on first request and then caches it.
 * getDependency, which locks this object, looks the key up in instances. On a miss it calls
 * createDependency, which asks the Provider stored under that Label or Class key in providers, and
 * then caches the result. The static instance field holds the active locator, and dump locks that
 * same object to write out cached entries. configListeners is refilled from the cached instances
 * by the application whenever the configuration changes.
 */
package com.vivo.fingerprintui;

import app.predicate.InstanceFilter;

import app.keyguard.bridge.DumpConsumer;
import app.keyguard.bridge.Label;
import app.keyguard.bridge.Provider;

import android.util.ArrayMap;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dependency {
    /**
     * Weak reference to the application, set when the application loads this class; it is the
     * Context that providers receive.
     */
    public WeakReference appRef;
    /**
     * Label keys register providers that are not looked up by a Class.
     */
    public static final Label bgLooper = new Label("bg_looper");
    public static final Label bgHandler = new Label("bg_handler");
    public static final Label analysisLooper = new Label("analysis_looper");
    public static final Label backgroundExecutor = new Label("background_executor");
    public static final Label mainHandler = new Label("main_handler");
    public static final Label fgLooper = new Label("fg_looper");
    public static Dependency instance;
    public final ArrayMap instances = new ArrayMap();
    public final ArrayMap providers = new ArrayMap();
    public final CopyOnWriteArrayList configListeners = new CopyOnWriteArrayList();

    /**
     * Locks the same object that getDependency locks, so the map is not changed while it is
     * written out. This throws if instance has never been set.
     */
    public static void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        Dependency dependency = instance;
        synchronized (dependency) {
            writer.println();
            writer.println("Dumping existing controllers:");
            dependency.instances.values().stream().filter(new InstanceFilter(1)).forEach(new DumpConsumer(fd, writer, args));
        }
    }

    public final Object createDependency(Object key) {
        // Only Label or Class keys are accepted; any other key throws an IllegalArgumentException
        // with no message. An unregistered key's message includes the number of known providers,
        // for example "2 providers known".
        if (key instanceof Label || key instanceof Class) {
            ArrayMap knownProviders = providers;
            Provider provider = (Provider) knownProviders.get(key);
            if (provider == null) {
                throw new IllegalArgumentException("Unsupported dependency " + key + ". " + knownProviders.size() + " providers known.");
            } else {
                return provider.get();
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The provider runs while this object is locked, so two threads can't create two instances for
     * one key. A provider that returns null has null cached, and the provider is asked again on
     * the next call.
     */
    public final synchronized Object getDependency(Object obj) {
        Object instance = this.instances.get(obj);
        if (instance == null) {
            instance = this.createDependency(obj);
            this.instances.put(obj, instance);
        }
        return instance;
    }
}
