/*
 * Wraps an Android LocaleList, delegating equality, hashing and text to it.
 */
package app.locale;

import android.os.LocaleList;

public final class LocaleListWrapper {
    /**
     * Captures the adjusted default locale list once at class initialization; later system locale
     * changes do not update it.
     */
    public static final LocaleListWrapper current = new LocaleListWrapper(LocaleList.getAdjustedDefault());
    public final LocaleList impl;

    public LocaleListWrapper(LocaleList impl) {
        this.impl = impl;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        // Two wrappers are equal only when their wrapped lists are equal; any other type is
        // unequal.
        return (other instanceof LocaleListWrapper) && this.impl.equals(((LocaleListWrapper) other).impl);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.impl.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.impl.toString();
    }
}
