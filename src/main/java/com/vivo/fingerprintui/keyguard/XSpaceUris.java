/*
 * Holds one content URI constant, parsed once when the class loads.
 */
package com.vivo.fingerprintui.keyguard;

import android.net.Uri;

public final class XSpaceUris {
    public static final Uri CONTENT_URI = Uri.parse("content://com.vivo.xspace.dataprovider");
}
