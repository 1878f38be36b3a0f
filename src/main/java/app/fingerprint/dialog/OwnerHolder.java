/*
 * Holds one SmallDialogController reference, fixed at construction.
 */
package app.fingerprint.dialog;

public final class OwnerHolder {
   public final SmallDialogController owner;

   public OwnerHolder(SmallDialogController owner) {
      this.owner = owner;
   }
}
