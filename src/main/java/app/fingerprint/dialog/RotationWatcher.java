/*
 * Binder callback that logs each display rotation change and posts it to the owner's iconSupplier
 * handler as message 340, with the rotation in arg1.
 */
package app.fingerprint.dialog;

import android.os.Message;
import android.view.IRotationWatcher;
import android.view.Surface;

public final class RotationWatcher extends IRotationWatcher.Stub {
   public final FingerprintDialogBase owner;

    public RotationWatcher(FingerprintDialogBase owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void onRotationChanged(int rotation) {
      FingerprintDialogBase.logInfo("onRotationChanged(%s)", new Object[]{Surface.rotationToString(rotation)});
      // Posting moves the handling off the binder thread and onto the handler's thread.
      Message.obtain(this.owner.iconSupplier, 340, rotation, 0).sendToTarget();
   }
}
