package app.params;

import android.content.Context;
import android.view.View;

/**
 * The content of a dialog that DialogBuilder is building: the themed context that inflates it, the
 * title, the message or a custom view, and the text of its one button.
 */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence buttonText;
    public View view;

    public AlertParams(Context context) {
        this.context = context;
    }
}
