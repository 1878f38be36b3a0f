package observer;

import android.database.ContentObserver;
import android.os.Handler;

import ui.fingerprint.quickstart.QuickStartRepository;

/**
 * Content observer by kind. Kind 2 watches the quick-start tables of the fp provider and makes the
 * QuickStartRepository target reload them on the handler's thread.
 */
public final class CheckMultiStatusListener extends ContentObserver {
    public final Object target;
    public final int kind;

    public CheckMultiStatusListener(Object target, Handler handler, int kind) {
        super(handler);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onChange(boolean selfChange) {
        QuickStartRepository.log("quick start data changed");
        ((QuickStartRepository) this.target).onDataChanged();
    }
}
