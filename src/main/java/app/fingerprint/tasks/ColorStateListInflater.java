/*
 * Turns a selector colour resource, read through an XML parser, into a ColorStateList resolved
 * against the given theme.
 */
package app.fingerprint.tasks;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Inflates a &lt;selector&gt; colour resource against a theme.
 */
public final class ColorStateListInflater {
    private ColorStateListInflater() {
    }

    public static ColorStateList createFromXml(Resources resources, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // Passes straight to the framework, so parser errors and I/O failures reach the caller.
        return ColorStateList.createFromXml(resources, parser, theme);
    }
}
