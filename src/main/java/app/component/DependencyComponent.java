package app.component;

import android.content.Context;

/**
 * The key under which FingerprintUiApplication registers ComponentFactory2's default kind, which
 * builds an AnimationTypeNames.
 */
public class DependencyComponent {
    public final Context context;

    public DependencyComponent(Context context) {
        this.context = context;
    }
}
