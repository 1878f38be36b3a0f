/*
 * Holds the state of one alert dialog while it is built: layout resource ids read once from the
 * theme, the views and texts for title, message, icon, list and custom content, and the text plus
 * click Message for each of the three buttons. The constructor makes a type-0 DialogMessageHandler
 * that refers to the dialog only weakly, and setButton obtains its Messages from that handler, so
 * a button click later comes back to handleMessage and then to the stored listener. setButton only
 * records text and Message; filling the Button views happens outside these methods. The static
 * helpers test a view tree for text input and pick between a custom panel and a default one.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.NestedScrollView;

import style.AttrStyleable;
import widget.ControllerCallback;

import java.lang.ref.WeakReference;

public final class AlertDialogController {
    public final int alertDialogLayout;
    public final int mListLayout;
    public final int mMultiChoiceItemLayout;
    public final int mSingleChoiceItemLayout;
    public final int mListItemLayout;
    public final boolean mShowTitle;
    public TextView mAlert;
    public ImageView mAlertImg;
    public TextView mMessageView;
    public View mCustomTitleView;
    public Drawable mIcon;
    public NestedScrollView mScrollView;
    public ListAdapter mAdapter;
    public Button mBtnNegative;
    public Message mBtnNegativeMessage;
    public CharSequence mBtnNegativeText;
    public Button mBtnPositive;
    public Message mBtnPositiveMessage;
    public CharSequence mBtnPositiveText;
    public Button mBtnNeutral;
    public Message mBtnNeutralMessage;
    public CharSequence mBtnNeutralText;
    public final Context mContext;
    public final AppCompatDialog mDialog;
    public final Window mWindow;
    public CharSequence mTitle = null;
    public CharSequence mMessage = null;
    public RecycleListView mListView = null;
    public View mCustomView = null;
    public boolean mForceCheck = false;
    /**
     * -1 is the starting value and matches no list position.
     */
    public int mCheckedItem = -1;
    public final ControllerCallback mControllerCallback = new ControllerCallback(1, this);
    public final DialogMessageHandler mButtonHandler;

    public AlertDialogController(Context context, AppCompatDialog appDialog, Window window) {
        this.mContext = context;
        this.mDialog = appDialog;
        this.mWindow = window;
        // The handler refers to the dialog through a WeakReference, so queued button Messages do
        // not keep it reachable; when it has been collected, the listener receives null as its
        // dialog.
        DialogMessageHandler dialogMessageHandler = new DialogMessageHandler(0);
        dialogMessageHandler.target = new WeakReference<>(appDialog);
        this.mButtonHandler = dialogMessageHandler;
        // Reads the alert dialog attributes from the current theme. Each index below is a position
        // in AttrStyleable.ALERT_DIALOG_ATTRS. An attribute the theme lacks yields 0, or true for
        // the title flag.
        TypedArray typedArray = context.obtainStyledAttributes(null, AttrStyleable.ALERT_DIALOG_ATTRS, 2130772021, 0);
        this.alertDialogLayout = typedArray.getResourceId(0, 0);
        typedArray.getResourceId(2, 0);
        this.mListLayout = typedArray.getResourceId(4, 0);
        this.mMultiChoiceItemLayout = typedArray.getResourceId(5, 0);
        this.mSingleChoiceItemLayout = typedArray.getResourceId(7, 0);
        this.mListItemLayout = typedArray.getResourceId(3, 0);
        this.mShowTitle = typedArray.getBoolean(6, true);
        typedArray.getDimensionPixelSize(1, 0);
        // The TypedArray can't be read after recycle, so every value must be taken before this
        // call.
        typedArray.recycle();
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before the dialog's content
        // is set.
        appDialog.getDelegate().requestWindowFeature(1);
    }

    // true if the view or any of its descendants accepts text input
    public static boolean hasTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        // Counts down from the last child to the first and recurses depth first, stopping at the
        // first hit. A layout whose second child is an EditText returns true before the first
        // child is checked.
        while (childCount > 0) {
            childCount--;
            if (hasTextEditor(viewGroup.getChildAt(childCount))) {
                return true;
            }
        }
        return false;
    }

    /**
     * When view is non-null it wins: view2 is removed from its parent and view is returned,
     * inflated first if it is a ViewStub, which swaps the stub for its layout. Otherwise view2 is
     * returned the same way. Both null returns null.
     */
    public static ViewGroup replaceWithInflatedView(View view, View view2) {
        ViewParent parent;
        if (view != null) {
            if (view2 != null && (parent = view2.getParent()) != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(view2);
            }
            return (ViewGroup) (view instanceof ViewStub ? ((ViewStub) view).inflate() : view);
        }
        return (ViewGroup) (view2 instanceof ViewStub ? ((ViewStub) view2).inflate() : view2);
    }

    /**
     * whichButton uses the DialogInterface ids: -1 positive, -2 negative, -3 neutral. Any other
     * value throws IllegalArgumentException. The Message has what = whichButton and obj = the
     * listener, which is how handleMessage finds both. A null listener stores a null Message, so
     * that button has no click action. A second call for the same button overwrites the first.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener onClickListener) {
        Message obtainMessage = onClickListener != null ? this.mButtonHandler.obtainMessage(whichButton, onClickListener) : null;
        if (whichButton != -3) {
            if (whichButton != -2) {
                if (whichButton == -1) {
                    this.mBtnPositiveText = text;
                    this.mBtnPositiveMessage = obtainMessage;
                    return;
                }
                throw new IllegalArgumentException("Button does not exist");
            }
            this.mBtnNegativeText = text;
            this.mBtnNegativeMessage = obtainMessage;
            return;
        }
        this.mBtnNeutralText = text;
        this.mBtnNeutralMessage = obtainMessage;
    }
}
