/*
 * Passes a finished Lottie composition back to the view that requested it by posting a TaskRunner
 * on that view's handler, so the composition is used on the handler's thread. kind selects the
 * view type and the task code.
 */
package app.fingerprint.dialog;

import app.fingerprint.tasks.TaskRunner;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

public final class ResultCallback implements LottieListener<LottieComposition> {
    public final int kind;
    public final BaseAnimView target;

    public ResultCallback(BaseAnimView target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(LottieComposition result) {
        int kind = this.kind;
        BaseAnimView target = this.target;
        switch (kind) {
            case 0: {
                // Kind 0 needs a FingerprintDialogView target and posts task 10; otherwise the
                // cast throws.
                BaseAnimView view = (FingerprintDialogView) target;
                LottieComposition taskResult = result;
                view.handler.post(new TaskRunner(view, 10, taskResult));
                return;
            }
            default: {
                // Any other kind needs a PressAnimView target and posts task 11.
                BaseAnimView view = (PressAnimView) target;
                LottieComposition taskResult = result;
                view.handler.post(new TaskRunner(view, 11, taskResult));
                return;
            }
        }

    }
}
