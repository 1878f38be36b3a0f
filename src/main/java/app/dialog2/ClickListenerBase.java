/*
 * Abstract base for dialog click listeners; onClick is left to subclasses, and
 * DialogController.notifyClick looks for this type.
 */
package app.dialog2;

import android.content.DialogInterface;

public abstract class ClickListenerBase implements DialogInterface.OnClickListener {
}
