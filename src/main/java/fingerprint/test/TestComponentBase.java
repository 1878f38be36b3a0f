package fingerprint.test;

import app.collection.MenuItemMap;
import app.core.JobContext;
import app.core.ListenerRegistry;
import app.dialog.DialogHost;
import app.fingerprint.report.DispatchingReceiver;
import app.fingerprint.util.FingerprintUtils;
import app.locale.CancelSignal;
import app.menu.SupportMenuItem;
import app.menu.view.MenuItemWrapper;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import androidx.fragment.app.S_2;

import java.util.ArrayList;

/**
 * handle and tasks hold different types per constructor: registry and list, context, controller
 * and signal, or host. Each method casts them to one of these, so a method only works on instances
 * built by the matching constructor.
 */
public abstract class TestComponentBase {

    public Object handle;
    public Object tasks;

    public TestComponentBase(int ms) {
        // For example, ms 8 gives ListenerRegistry(8, 16).
        this.handle = new ListenerRegistry(ms, ms * 2);
        this.tasks = new ArrayList();
    }

    public TestComponentBase(Context context) {
        this.handle = context;
    }

    public TestComponentBase(S_2 controller, CancelSignal signal) {
        this.handle = controller;
        this.tasks = signal;
    }

    public TestComponentBase(DialogHost host) {
        this.tasks = host;
    }

    public void postTask(Runnable task, long delay) {
        ((ArrayList) this.tasks).add(((ListenerRegistry) this.handle).register(new WorkerTask(task, delay)));
    }

    /**
     * An IllegalArgumentException for a receiver that is not registered is ignored, so repeated
     * calls are harmless.
     */
    public void unregisterReceiver() {
        DispatchingReceiver receiver = (DispatchingReceiver) this.handle;
        if (receiver != null) {
            try {
                (((DialogHost) this.tasks).context).unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignore) {
            }

            this.handle = null;
        }
    }

    public void detach() {
        S_2 controller = (S_2) this.handle;
        CancelSignal signal = (CancelSignal) this.tasks;
        // b() is called only when this signal was in e and its removal leaves e empty.
        if (controller.e.remove(signal) && controller.e.isEmpty()) {
            controller.b();
        }

    }

    public abstract IntentFilter getIntentFilter();

    public abstract int getId();

    public MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) item;
            // The map is created on first use. Wrappers are cached per item, so the same
            // SupportMenuItem always gets the same wrapper; other items are returned unchanged.
            if ((MenuItemMap) this.tasks == null) {
                this.tasks = new MenuItemMap(0);
            }

            MenuItem menuItem = (MenuItem) (((MenuItemMap) this.tasks).get(supportMenuItem));
            if (menuItem == null) {
                menuItem = new MenuItemWrapper((Context) this.handle, supportMenuItem);
                ((MenuItemMap) this.tasks).put(supportMenuItem, menuItem);
            }

            return menuItem;
        }
        return item;
    }

    public abstract void dispatch();

    public void registerReceiver() {
        // Unregistering first avoids a double registration. It also nulls handle, so a new
        // DispatchingReceiver is created on every call.
        this.unregisterReceiver();
        IntentFilter filter = this.getIntentFilter();
        // An empty filter registers nothing.
        if (filter.countActions() != 0) {
            if ((DispatchingReceiver) this.handle == null) {
                this.handle = new DispatchingReceiver(5, this);
            }

            (((DialogHost) this.tasks).context).registerReceiver((DispatchingReceiver) this.handle, filter);
        }
    }

    public void stopAll() {
        // Cancels each job, then sets stopped and notifies under the lock, so a waiting worker
        // wakes now rather than after its interval.
        for (Object o : (ArrayList) this.tasks) {
            JobContext task = (JobContext) o;
            task.cancel();
            WorkerTask runnable = (WorkerTask) task.getTask();
            Object lock = runnable.lock;
            synchronized (lock) {
                runnable.stopped = true;
                runnable.lock.notify();
            }

            task.getTask();
        }

        ((ArrayList) this.tasks).clear();
        FingerprintUtils.forceGc();
    }
}
