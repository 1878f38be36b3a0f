package app.animation;

import android.content.Context;

import app.component.DependencyComponent;

/**
 * What ComponentFactory2 builds for any kind outside 0 to 15, the DependencyComponent entry.
 */
public final class AnimationTypeNames extends DependencyComponent {
    public AnimationTypeNames(Context context) {
        super(context);
    }
}
