/*
 * Base unchecked exception that keeps the failing fragment with the message so handlers can
 * inspect it.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String str) {
        super(str);
        this.fragment = fragment;
    }
}
