/*
 * One Handler class covering four jobs, chosen by handlerType when it is constructed. target
 * changes type with the job: a WeakReference to a dialog for 0 and 1, a WeakReference to a
 * DialogDismissTouchHandler for 2, and the PreferenceFragmentCompat itself for 3. In the dialog
 * jobs a what of -1, -2 or -3 carries an OnClickListener in obj and calls it with the dialog, and
 * what 1 dismisses. The int constructor leaves target null, so its creator must assign target
 * before any message arrives.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import androidx.preference.PreferenceGroup;

import app.util.TorviRiaLog;
import app.dialog2.DialogDismissTouchHandler;
import app.dialog2.ThemedDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class DialogMessageHandler extends Handler {
    // 0: dialog buttons, 1: themed dialog buttons, 2: drag of a dismiss touch handler, 3: preference list
    public final int handlerType;
    /**
     * Cast in handleMessage according to handlerType; a target of the wrong type throws
     * ClassCastException there.
     */
    public Object target;

    public DialogMessageHandler(int type) {
        super();
        this.handlerType = type;
    }

    public DialogMessageHandler(PreferenceFragmentCompat preferenceController, Looper looper) {
        super(looper);
        this.handlerType = 3;
        this.target = preferenceController;
    }

    public DialogMessageHandler(ThemedDialog themedDialog) {
        super();
        this.handlerType = 1;
        this.target = new WeakReference<>(themedDialog);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.handlerType) {
            case 0:
                {
                    int what = message.what;
                    // Button ids go to the listener, what 1 dismisses, and every other value is
                    // ignored.
                    if (what != -3 && what != -2 && what != -1) {
                        if (what == 1) {
                            ((DialogInterface) message.obj).dismiss();
                        }
                    } else {
                        ((DialogInterface.OnClickListener) message.obj)
                                .onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                    }
                    return;
                }
            case 1:
                {
                    Reference weakReference = (WeakReference) this.target;
                    // Unlike job 0, this job accepts a null message and logs each what it
                    // receives.
                    if (message != null) {
                        TorviRiaLog.debugTagged("VDialog/VController", "handleMessage msg = " + message.what);
                        int what = message.what;
                        if (what != -3 && what != -2 && what != -1) {
                            if (what == 1) {
                                // The weakly held dialog may already be collected, in which case
                                // dismissal is skipped.
                                DialogInterface dialogInterface = (DialogInterface) weakReference.get();
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        } else {
                            ((DialogInterface.OnClickListener) message.obj)
                                    .onClick((DialogInterface) weakReference.get(), message.what);
                        }
                    }
                    return;
                }
            case 2:
                {
                    DialogDismissTouchHandler dialogDismissTouchHandler = (DialogDismissTouchHandler) ((WeakReference) this.target).get();
                    // If the touch handler has been collected, the message is dropped.
                    if (dialogDismissTouchHandler != null) {
                        // arg1 carries the new window y. It is applied only while attached with
                        // layout params present.
                        int y = message.arg1;
                        WindowManager.LayoutParams layoutParams = dialogDismissTouchHandler.layoutParams;
                        if (layoutParams != null && dialogDismissTouchHandler.isAttached) {
                            layoutParams.y = y;
                            dialogDismissTouchHandler.window.setAttributes(layoutParams);
                        }
                        super.handleMessage(message);
                    }
                    return;
                }
            default:
                // Job 3: what 1 binds the current preference screen to the fragment's list through
                // a new PreferenceGroupAdapter, then calls onAttached. Without a screen nothing
                // happens.
                if (message.what == 1) {
                    PreferenceFragmentCompat preferenceController = (PreferenceFragmentCompat) this.target;
                    PreferenceGroup preferenceScreen = preferenceController.getPreferenceScreen();
                    if (preferenceScreen != null) {
                        preferenceController.getListView().setAdapter(new PreferenceGroupAdapter(preferenceScreen));
                        preferenceScreen.onAttached();
                    }
                }
                return;
        }
    }
}
