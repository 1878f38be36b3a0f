package app.injection;

import android.content.Context;

import java.util.List;

/**
 * A module that ModuleInitializer builds once, after the module classes it depends on.
 */
public interface DialogRef {
    Object create(Context context);

    List dependencies();
}
