/*
 * Loads an installed app's icon through PackageManager and redraws it as a bitmap, either as a
 * regular icon or as a double-app icon, using the IconRedrawManger helpers. getAppIconBitmap is
 * the entry point and picks one of the two builders, which are static synchronized and so run one
 * at a time on the class lock.
 */
package app.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.vivo.content.IconRedrawManger;
import com.vivo.content.ImageUtil;

public abstract class AppIconUtils {
    public static synchronized Bitmap createDoubleAppIcon(Context context, Drawable drawable, String packageName) {
        Bitmap bitmap;
        try {
            // On any exception the double-app variant logs and returns null, with no fallback.
            bitmap = IconRedrawManger.getInstance(context).createDoubleAppBitmap(context, drawable, packageName, null, false);
        } catch (Exception e) {
            Log.e("AppImageUtils", "createDoubleAppBitmap： " + e.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    public static synchronized Bitmap createRedrawIcon(Context context, Drawable drawable, String packageName) {
        Bitmap bitmap;
        try {
            bitmap = IconRedrawManger.getInstance(context).createIconBitmap(context, drawable, packageName, null, false);
        } catch (Exception e) {
            Log.e("AppImageUtils", "createRedrawIconBitmap： " + e.getMessage());
            // If the redraw manager throws, the icon is drawn by ImageUtil instead of returning
            // null directly.
            bitmap = ImageUtil.getInstance(context).createRedrawIconBitmap(drawable, false);
        }
        return bitmap;
    }

    public static Bitmap getAppIconBitmap(int i, Context context, String packageName) {
        // Without a context no PackageManager is available, so null is returned.
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            Drawable applicationIcon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(packageName, 0));
            // Type 0 selects the regular redrawn icon; every other value selects the double-app
            // icon.
            if (i == 0) {
                return createRedrawIcon(context, applicationIcon, packageName);
            }
            return createDoubleAppIcon(context, applicationIcon, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppImageUtils", "PackageManager NameNotFoundException： " + e.getMessage());
            return null;
        }
    }
}
