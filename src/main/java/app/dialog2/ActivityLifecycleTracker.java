package app.dialog2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Kept as a tag on an activity's decor view: when that activity is destroyed, every dialog shown
 * over it that is still around is released, and the tracker unregisters itself.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final ArrayList<DialogRef> dialogRefs = new ArrayList<>();

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity.getWindow().getDecorView().getTag(com.vivo.fingerprintui.R.id.vigour_dialog) != this) {
            return;
        }
        for (DialogRef ref : dialogRefs) {
            DialogReleaser releaser = ref.get();
            if (releaser != null) {
                releaser.release();
            }
        }
        dialogRefs.clear();
        activity.getWindow().getDecorView().setTag(com.vivo.fingerprintui.R.id.vigour_dialog, null);
        activity.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
