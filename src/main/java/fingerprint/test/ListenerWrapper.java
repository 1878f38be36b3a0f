/*
 * A test component with id 3 whose intent filter matches no actions and whose dispatch does
 * nothing; it only inherits job posting and stopping from TestComponentBase.
 */
package fingerprint.test;

import android.content.IntentFilter;

import java.security.SecureRandom;

public final class ListenerWrapper extends TestComponentBase {

    public static final String[] errorTypes = new String[]{"crash", "fp-miss", "hal-died"};
    public static ListenerWrapper instance;
    public SecureRandom random;

    public ListenerWrapper(int ms) {
        super(ms);
    }

    @Override
    public int getId() {
        return 3;
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter();
    }

    @Override
    public void dispatch() {
    }
}
