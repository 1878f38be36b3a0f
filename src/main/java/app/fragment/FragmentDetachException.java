/*
 * Unchecked exception raised when a fragment detach fails, carrying the fragment.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public final class FragmentDetachException extends FragmentException {
    public FragmentDetachException(Fragment fragment, String str) {
        super(fragment, str);
    }
}
