package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.fingerprintui.Dependency;

import ui.fingerprint.quickstart.QuickStartRepository;

/**
 * A removed package may be one that quick start launches, so the quick-start data is refreshed.
 */
public final class PackageRemovedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // An update re-adds the package, so only a real removal refreshes the data.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        ((QuickStartRepository) Dependency.instance.getDependency(QuickStartRepository.class)).onDataChanged();
    }
}
