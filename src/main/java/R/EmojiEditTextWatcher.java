/*
 * Runs EmojiCompat emoji processing on an EditText as the user types. onTextChanged processes the
 * changed range at once when EmojiCompat has loaded. While it is still loading, a single
 * EmojiSpanWatcher is registered as an init callback instead. refreshEmojiSpans processes the
 * whole editable and then puts the selection back.
 */
package R;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiEditTextWatcher implements TextWatcher {
    /**
     * Created on the first change seen while EmojiCompat is not yet loaded, then reused for every
     * later registration.
     */
    public EmojiSpanWatcher spanWatcher;
    public final EditText editText;
    /**
     * Starts true; when false, onTextChanged does nothing.
     */
    public boolean enabled;

    public EmojiEditTextWatcher(EditText editText) {
        this.editText = editText;
        enabled = true;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        EditText editText = this.editText;
        if (!editText.isInEditMode()) {
            // Only insertions or same-length replacements (before <= count) on Spannable text are
            // processed, so deletions are skipped, and nothing runs before EmojiCompat has an
            // instance.
            if (enabled && EmojiCompat.sInstance != null && before <= count && (charSequence instanceof Spannable)) {
                int state = EmojiCompat.get().getLoadState();
                if (state != 0) {
                    if (state == 1) {
                        // Load state 1 is EmojiCompat's succeeded state, and only the new range is
                        // processed: with start 5 and count 2 that is characters 5 up to 7.
                        EmojiCompat.get().process((Spannable) charSequence, start, start + count);
                        return;
                    } else if (state != 3) {
                        // Any other state, such as failed, returns here without registering a
                        // callback.
                        return;
                    }
                }
                // Still loading (or default state): process once loading finishes.
                EmojiCompat emojiCompat = EmojiCompat.get();
                if (spanWatcher == null) {
                    spanWatcher = new EmojiSpanWatcher(editText);
                }
                emojiCompat.registerInitCallback(spanWatcher);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    public static void refreshEmojiSpans(EditText editText, int loadState) {
        // A full pass runs only for the succeeded state on a view that is attached to a window.
        if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            EmojiCompat emojiCompat = EmojiCompat.get();
            emojiCompat.process(editable, 0, editable == null ? 0 : editable.length());
            // Processing can replace spans, so the saved selection is restored: both ends if both
            // are valid, otherwise whichever end is non-negative as a cursor, otherwise nothing.
            if (selectionStart < 0 || selectionEnd < 0) {
                if (selectionStart >= 0) {
                    Selection.setSelection(editable, selectionStart);
                } else if (selectionEnd >= 0) {
                    Selection.setSelection(editable, selectionEnd);
                }
            } else {
                Selection.setSelection(editable, selectionStart, selectionEnd);
            }
        }
    }
}
