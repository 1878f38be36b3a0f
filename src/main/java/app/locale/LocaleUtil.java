/*
 * Parses BCP 47 language tags and decides whether two locales count as the same for matching.
 */
package app.locale;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class LocaleUtil {
    public static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

    public static Locale toLocale(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }

    public static boolean areLocalesEquivalent(Locale locale, Locale other) {
        if (locale.equals(other)) {
            return true;
        }
        if (!locale.getLanguage().equals(other.getLanguage())) {
            return false;
        }
        // The pseudo-locales en-XA and ar-XB match only themselves, through the equals check
        // above.
        for (Locale pseudoLocale : PSEUDO_LOCALES) {
            if (pseudoLocale.equals(locale)) {
                return false;
            }
        }
        for (Locale pseudoLocale : PSEUDO_LOCALES) {
            if (pseudoLocale.equals(other)) {
                return false;
            }
        }
        // Compares likely scripts from ICU, e.g. en-US and en-GB both give Latn and match, while
        // zh-CN gives Hans and zh-TW gives Hant, so they do not.
        String script = ULocale.addLikelySubtags(ULocale.forLocale(locale)).getScript();
        // With no script inferred, an empty country on locale matches any other country; otherwise
        // the countries must be equal.
        if (script.isEmpty()) {
            String country = locale.getCountry();
            return country.isEmpty() || country.equals(other.getCountry());
        }
        return script.equals(ULocale.addLikelySubtags(ULocale.forLocale(other)).getScript());
    }
}
