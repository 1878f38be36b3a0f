package app.locale;

public final class LocaleListWrapper {
    /**
     * This is captured once at class load, so later changes to the default locales are not seen
     * here.
     */
    public static final LocaleListWrapper current = new LocaleListWrapper(new PlatformLocaleList(DialogAttrs.getDefaultLocales()));
    public final PlatformLocaleList impl;

    public LocaleListWrapper(PlatformLocaleList impl) {
        this.impl = impl;
    }

    /**
     * Equality uses impl but hashCode uses impl.localeList, so PlatformLocaleList equality must
     * follow its localeList to keep the hash contract.
     */
    @Override // java.lang.Object
    public final boolean equals(Object other) {
        return (other instanceof LocaleListWrapper) && this.impl.equals(((LocaleListWrapper) other).impl);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.impl.localeList.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.impl.localeList.toString();
    }
}
