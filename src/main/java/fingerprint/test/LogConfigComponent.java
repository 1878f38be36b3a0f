/*
 * Holds the process-wide log switches in one lazily created component with id 4. It is built with
 * 8, so its base registry receives 8 and 16. Its intent filter matches no actions and its dispatch
 * does nothing.
 */
package fingerprint.test;

import android.content.Context;
import android.content.IntentFilter;

public final class LogConfigComponent extends TestComponentBase {

    public static volatile LogConfigComponent instance;
    public Context context;
    public boolean traceEnabled;
    public boolean debug;
    public boolean verbose;
    public boolean dumpEnabled;

    public LogConfigComponent(int ms) {
        super(ms);
    }

    /**
     * Creates the shared instance on first use, then overwrites the context and all four flags on
     * every call, so the last caller's settings win.
     */
    public static LogConfigComponent configure(Context context, boolean debug, boolean trace, boolean verbose, boolean dump) {
        if (instance == null) {
            instance = new LogConfigComponent(8);
        }

        instance.context = context;
        instance.debug = debug;
        instance.traceEnabled = trace;
        instance.verbose = verbose;
        instance.dumpEnabled = dump;
        return instance;
    }

    @Override
    public int getId() {
        return 4;
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter();
    }

    @Override
    public void dispatch() {
    }
}
