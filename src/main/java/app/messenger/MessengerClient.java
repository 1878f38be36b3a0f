/*
 * Represents one messenger client of a MessengerService and removes it when the remote binder
 * dies. binderDied takes the lock on the service's client list, drops this entry, unlinks itself
 * and clears its messenger, id and flags. When no bitmap requests remain, it resets the service's
 * pending bitmap state and notifies the fingerprint UI screen with 0.
 */
package app.messenger;

import app.text.StringUtils;

import android.os.IBinder;
import android.os.Messenger;

import com.vivo.fingerprintui.export.MessengerService;

public final class MessengerClient implements IBinder.DeathRecipient {
   public String clientId;
   public boolean isActive;
   public final boolean isPersistent;
   public boolean isRegistered;
   public Messenger messenger;
   public final MessengerService service;

   public MessengerClient(MessengerService service, Messenger messenger, String clientId, boolean isActive, boolean isRegistered, boolean isPersistent) {
      this.service = service;
      this.messenger = messenger;
      this.clientId = clientId;
      this.isActive = isActive;
      this.isRegistered = isRegistered;
      this.isPersistent = isPersistent;
   }

   @Override
   public final void binderDied() {
      MessengerService.logDebug(StringUtils.concat(new StringBuilder("binderDied("), this.clientId, ")"));
      MessengerService owner = this.service;
      MessengerService.logDebug("remove client " + this.clientId);
      synchronized(owner.clients) {
         // A missing entry is only logged; the cleanup below still runs.
         if (!owner.clients.remove(this)) {
            MessengerService.logDebug("client " + this.clientId + " not exist");
         } else {
            MessengerService.logDebug("client " + this.clientId + " removed");
         }

         IBinder binder = this.messenger.getBinder();
         if (binder != null) {
            binder.unlinkToDeath(this, 0);
         }

         this.messenger = null;
         this.clientId = null;
         this.isActive = false;
         this.isRegistered = false;
      }

      // Checked after the client lock is released; the bitmap reset runs only when
      // countBitmapRequests reports 0.
      if (owner.countBitmapRequests() == 0) {
         owner.pendingBitmapRequest = false;
         owner.iconBitmap = null;
         owner.notifyFingerprintUiScreen(0);
      }

   }
}
