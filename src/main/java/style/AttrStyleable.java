package style;

import com.vivo.fingerprintui.R;

/**
 * Styleable that AlertDialogController reads by index: android:layout, buttonIconDimen,
 * buttonPanelSideLayout, listItemLayout, listLayout, multiChoiceItemLayout, showTitle,
 * singleChoiceItemLayout.
 */
public abstract class AttrStyleable {
    public static final int[] ALERT_DIALOG_ATTRS = R.styleable.AlertDialog;
}
