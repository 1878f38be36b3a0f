/*
 * Completes an asset load by forwarding a loaded name's byte buffer to a LoadCallback. For an
 * animation target it first checks that the name matches one of the frame keys.
 */
package app.resources;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.fingerprint.util.FingerprintUtils;
import app.core.ByteArrayPool;
import app.core.FileIoUtils;

public final class LoadCompletionTask extends FingerprintUtils {
    public final LoadCallback callback;
    public final AtomicInteger pending;
    public final Asset target;

    public LoadCompletionTask(Asset asset, LoadCallback loadCallback, ResourceManager resourceManager) {
        super(resourceManager);
        this.target = asset;
        this.callback = loadCallback;
        this.pending = new AtomicInteger(0);
    }

    @Override
    public final void dispatchEvent(String str, ByteArrayPool byteArrayPool) {
        // Each dispatched event lowers the pending count, which starts at zero.
        this.pending.decrementAndGet();
        Asset asset = this.target;
        if (asset instanceof Animation) {
            // the loaded name must belong to one of the animation's frames
            ArrayList<Drawable2> arrayList = ((Animation) asset).frames;
            int size = arrayList.size();
            int i = 0;
            while (true) {
                if (i >= size) {
                    i = -1;
                    break;
                } else if (TextUtils.equals(str, arrayList.get(i).key)) {
                    break;
                } else {
                    i++;
                }
            }
            // Example: with frames keyed "a" and "b", the name "b" gives index 1; "c" runs the
            // loop to size and sets -1, so found stays false.
            boolean found = false;
            if (i >= 0) {
                found = true;
            }
            FileIoUtils.checkArgument(found);
        }
        // Non-animation targets skip the frame check and go straight to the callback.
        this.callback.onLoaded(this.target, byteArrayPool);
    }
}
