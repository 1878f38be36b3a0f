/*
 * Holds the view references, texts and flags of one ThemedDialog, filled in by
 * DialogBuilder.create and by code outside this class. The constructor prepares the window: no
 * title feature, styled attributes, dim and gravity. attachView resolves a panel from two
 * candidate views, inflating ViewStubs, and notifyClick acts only on messages whose obj is a
 * ClickListenerBase.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.AlertButtonListener;
import app.dialog.DialogMessageHandler;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VDialogButtonPanel;

public final class DialogController {
	public final DialogMessageHandler lifecycle;
	public final AlertButtonListener handler = new AlertButtonListener(4, this);
	public final Window window;
	public VDialogButtonPanel buttonPanel;
	public VButton positiveButton;
	public VButton negativeButton;
	public VButton neutralButton;
	public View topDivider;
	public View bottomDivider;
	public ImageView icon;
	public TextView titleView;
	public TextView summaryView;
	public CharSequence title;
	public TextView messageView;
	public CharSequence message;
	public VCustomScrollView topScrollView;
	public VCustomScrollView bottomScrollView;
	public View messagePanel;
	/**
	 * Button text copied from AlertParams.buttonText by DialogBuilder.create.
	 */
	public CharSequence items;
	public View customView;
	public VCustomRoundRectLayout roundRectLayout;
	public boolean shouldNotify = true;
	public final Context context;
	public final ThemedDialog dialogInterface;
	public boolean hasIcon;
	public boolean hasButtonBar;
	public View contentPanel;
	/**
	 * Cleared by DialogBuilder.create whenever button text is set; DialogReleaser.release passes
	 * it to notifyClick.
	 */
	public Message clickMessage;
	public boolean isShowing = false;
	public boolean cancelable = false;
	public boolean customViewSet = false;
	public boolean scrollable = false;
	public boolean isCustomized;
	public final boolean hasNoTitle;
	public final int themeResId;
	// set by ThemedDialog.onCreate from the inflated layout
	public View topPanel;
	public View buttonPanelContainer;
	public boolean hasEditText;
	public boolean hasTitlePanel;

	public DialogController(Context context, Window window, ThemedDialog themedDialog) {
		this.context = context;
		this.dialogInterface = themedDialog;
		this.window = window;
		this.lifecycle = new DialogMessageHandler(themedDialog);
		// Feature 1 is Window.FEATURE_NO_TITLE, and requestFeature has to run before the window's
		// content is set.
		window.requestFeature(1);
		// Falls back to style 2131755391, the same id DialogBuilder.getThemeResId returns when
		// isVosRom is false.
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, DialogAttrs.dialogAttrs, 2130772021, 2131755391);
		this.themeResId = obtainStyledAttributes.getResourceId(0, 0);
		obtainStyledAttributes.getResourceId(101, 0);
		obtainStyledAttributes.getResourceId(102, 0);
		obtainStyledAttributes.getResourceId(106, 0);
		obtainStyledAttributes.getResourceId(100, 0);
		// Index 0 becomes themeResId and index 105 hasNoTitle, which is true when the theme leaves
		// it unset.
		this.hasNoTitle = obtainStyledAttributes.getBoolean(105, true);
		obtainStyledAttributes.getDimensionPixelSize(7, 0);
		obtainStyledAttributes.recycle();
		// Dims what lies behind the dialog to 60% and centres it, 17 being Gravity.CENTER.
		window.setDimAmount(0.6f);
		window.setGravity(17);
	}

	/**
	 * A null message counts as carrying no object, so it returns at once, as it does for any obj
	 * that is not a ClickListenerBase.
	 */
	public static void notifyClick(Message message) {
		Object obj;
		if (message != null) {
			obj = message.obj;
		} else {
			obj = null;
		}
		if (!(obj instanceof ClickListenerBase)) {
			return;
		}
		((ClickListenerBase) obj).getClass();
	}

	/**
	 * Returns view as a ViewGroup, inflating it first if it is a ViewStub; a null view makes the
	 * fallback go through the same steps, and null for both gives null. When both are present and
	 * the fallback sits in a ViewGroup, the fallback is removed from that parent first. A non-null
	 * argument that is neither ViewStub nor ViewGroup throws ClassCastException.
	 */
	public static ViewGroup attachView(View view, View fallbackView) {
		ViewParent parent;
		if (view == null) {
			if (!(fallbackView instanceof ViewStub)) {
				return (ViewGroup) fallbackView;
			}
			return (ViewGroup) ((ViewStub) fallbackView).inflate();
		} else if (fallbackView == null || (parent = fallbackView.getParent()) == null || !(parent instanceof ViewGroup)) {
			if (!(view instanceof ViewStub)) {
				return (ViewGroup) view;
			}
			return (ViewGroup) ((ViewStub) view).inflate();
		} else {
			((ViewGroup) parent).removeView(fallbackView);
			if (!(view instanceof ViewStub)) {
				return (ViewGroup) view;
			}
			return (ViewGroup) ((ViewStub) view).inflate();
		}
	}
}
