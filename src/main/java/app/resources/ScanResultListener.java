/*
 * Records which package each scanned texture lives in. Once every scan it waits on has finished,
 * it drops invalid assets and posts a completion message to the manager's handler. Mode 0 marks
 * the manager cancelled and posts 4; any other mode posts 2.
 */
package app.resources;

import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScanResultListener implements ScanListener {
    public final int mode;
    public final ResourcesManager registry;
    public final ResourceManager owner;
    public final AtomicInteger pending;

    public ScanResultListener(ResourcesManager resourcesManager, ResourceManager resourceManager, int i) {
        this.mode = i;
        this.registry = resourcesManager;
        this.owner = resourceManager;
        this.pending = new AtomicInteger(0);
    }

    @Override
    public final void onEntry(String packagePath, String entryName) {
        // The two descriptor files are not textures and are skipped.
        if (!TextUtils.equals(entryName, "package.xml") && !TextUtils.equals(entryName, "animation.xml")) {
            Resource resource = (Resource) this.owner.resourcesByKey.get(entryName);
            if (resource != null) {
                resource.path = packagePath;
            } else {
                ResourceManager.logWarning("texture(%s) in %s not used", entryName, packagePath);
            }
        }
    }

    @Override
    public final void onScanFinished(int reason, String path) {
        // The count starts at 0, so with no increments the first finish gives -1 and runs the
        // cleanup.
        int refs = this.pending.decrementAndGet();
        ResourcesManager.logInfo("package scan finished(ref:%d, reason:%d), path:%s", Integer.valueOf(refs), Integer.valueOf(reason), path);
        // The reason is only logged, so a failed or cancelled scan still triggers cleanup and the
        // message.
        if (refs <= 0) {
            ResourceManager resourceManager = this.owner;
            CopyOnWriteArrayList<Asset> copyOnWriteArrayList = resourceManager.assets;
            // Walking backwards keeps the indices of unvisited items valid after a removal.
            for (int size = copyOnWriteArrayList.size() - 1; size >= 0; size--) {
                Asset asset = copyOnWriteArrayList.get(size);
                if (!asset.isValid()) {
                    copyOnWriteArrayList.remove(asset);
                    resourceManager.unregister(asset);
                }
            }
            switch (this.mode) {
                case 0:
                    ResourcesManager resourcesManager = this.registry;
                    resourcesManager.cancelled = true;
                    resourcesManager.handler.obtainMessage(4).sendToTarget();
                    return;
                default:
                    this.registry.handler.obtainMessage(2).sendToTarget();
                    return;
            }
        }
    }
}
