/*
 * A clickable text span that opens a fixed content page in another app and then closes the dialog
 * that contains it. state.host must be a Context, and state.helper holds that dialog or null.
 */
package app.fingerprint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.widget.ChildViewManager;

import app.dialog2.ThemedDialog;

public final class FilmLinkSpan extends ClickableSpan {
    public final ChildViewManager state;

    public FilmLinkSpan(ChildViewManager state) {
        super();
        this.state = state;
    }

    @Override
    public final void onClick(View widget) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.vivo.space");
        intent.setData(Uri.parse("space://vivo.com/film"));
        intent.addFlags(268435456);
        ChildViewManager state = this.state;
        ((Context) state.host).startActivity(intent);
        // The page is launched first, then the dialog is dismissed and its slot cleared only if it
        // is still showing; a dialog that is already closed is left alone.
        Dialog dialog = (ThemedDialog) state.helper;
        if (dialog != null && dialog.isShowing()) {
            ((ThemedDialog) state.helper).dismiss();
            state.helper = null;
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The link color comes from a resource of the host, and the underline is turned off.
        textPaint.setColor(((Context) state.host).getColor(2131099836));
        textPaint.setUnderlineText(false);
    }
}
