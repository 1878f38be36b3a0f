/*
 * Callback for objects that react to a new Configuration.
 */
package app.keyguard.bridge;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
