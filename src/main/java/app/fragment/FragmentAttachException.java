/*
 * Unchecked exception raised when a fragment attach fails, carrying the fragment.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public final class FragmentAttachException extends FragmentException {
    public FragmentAttachException(Fragment fragment, String str) {
        super(fragment, str);
    }
}
