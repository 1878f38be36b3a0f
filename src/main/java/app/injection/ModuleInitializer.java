/*
 * Creates startup components named in a Bundle, each only once and with its dependencies first.
 * registerFromBundle gathers the classes whose bundle value matches a marker resource and that are
 * assignable to DialogRef into pendingClasses, then runs initialize on each. initialize builds a
 * component with its no-argument constructor, initializes the dependencies it lists, calls create
 * with the application context and caches the result in instances for later calls. All of this
 * state lives in the one shared object returned by getInstance.
 */
package app.injection;

import app.density.SystemUtils;
import app.profile.ModuleException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ModuleInitializer {

   public static volatile ModuleInitializer instance;
   public static final Object instanceLock = new Object();

   public final Context appContext;

   public final HashMap instances;
   public final HashSet pendingClasses;


   public ModuleInitializer(Context context) {
      // Stores the application context rather than the caller's, since the static singleton
      // outlives whatever context first asked for it.
      this.appContext = context.getApplicationContext();
      this.pendingClasses = new HashSet();
      this.instances = new HashMap();
   }

   /**
    * Double-checked locking on the volatile field: only the first caller's context is used, and
    * later contexts are ignored.
    */
   public static ModuleInitializer getInstance(Context context) {
      if (instance == null) {
         Object lock = instanceLock;
         synchronized(lock) {
            if (instance == null) {
               instance = new ModuleInitializer(context);
            }
         }
      }

      return instance;
   }

   public final void registerFromBundle(Bundle bundle) {
      // Bundle keys whose value equals this marker string name the classes to initialize
      String marker = this.appContext.getString(2131689499);
      if (bundle != null) {
         try {
            HashSet initializing = new HashSet();

            Iterator iterator = bundle.keySet().iterator();

            while(iterator.hasNext()) {
               String key = (String)iterator.next();
               // getString gives null for missing or non-string values, which never equals the
               // marker, so those keys are skipped. Classes not assignable to DialogRef are
               // dropped silently, but a name that cannot be loaded ends the call with
               // ModuleException.
               if (marker.equals(bundle.getString(key, null))) {
                  Class component = Class.forName(key);
                  if (DialogRef.class.isAssignableFrom(component)) {
                     this.pendingClasses.add(component);
                  }
               }
            }

            // pendingClasses keeps entries from earlier calls, so they are walked again, but ones
            // already created come straight from the cache.
            iterator = this.pendingClasses.iterator();

            while(iterator.hasNext()) {
               this.initialize((Class)iterator.next(), initializing);
            }
         } catch (ClassNotFoundException e) {
            throw new ModuleException(e);
         }
      }
   }

   public final Object initialize(Class component, HashSet initializing) {
      HashMap initialized = this.instances;
      boolean flag = SystemUtils.isTraceTagEnabled();

      Object result;
      try {
         if (flag) {
            Trace.beginSection(component.getSimpleName());
         }

         // A class already in initializing is on the current chain. Example: A lists B and B lists
         // A; initialize(A) marks A and recurses into B, which recurses into A and lands here. The
         // exception thrown inside a nested call is caught by the outer call's catch and rethrown
         // wrapped in ModuleException.
         if (initializing.contains(component)) {
            StringBuilder message = new StringBuilder("Cannot initialize ");
            message.append(component.getName());
            message.append(". Cycle detected.");
            throw new IllegalStateException(message.toString());
         }

         if (!initialized.containsKey(component)) {
            initializing.add(component);

            try {
               DialogRef initializer = (DialogRef)component.getDeclaredConstructor().newInstance();
               List dependencies = initializer.dependencies();
               if (!dependencies.isEmpty()) {
                  Iterator dependencyIterator = dependencies.iterator();

                  while(dependencyIterator.hasNext()) {
                     Class dependency = (Class)dependencyIterator.next();
                     if (!initialized.containsKey(dependency)) {
                        this.initialize(dependency, initializing);
                     }
                  }
               }

               result = initializer.create(this.appContext);
               initializing.remove(component);
               initialized.put(component, result);
            } catch (Throwable e) {
               throw new ModuleException(e);
            }
         } else {
            result = initialized.get(component);
         }
      } finally {
         Trace.endSection();
      }

      return result;
   }

}
