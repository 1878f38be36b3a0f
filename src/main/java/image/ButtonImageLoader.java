package image;

import android.content.Context;
import android.graphics.Bitmap;

import app.fingerprint.AppIconUtils;

/** The app icon that a quick-start button shows, or the clone app's badged icon. */
public final class ButtonImageLoader {

    /** Null when the package is not installed. */
    public static Bitmap loadImage(Context context, String packageName, boolean clone) {
        return AppIconUtils.getAppIconBitmap(clone ? 1 : 0, context, packageName);
    }
}
